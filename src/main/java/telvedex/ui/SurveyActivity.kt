/*
 * The question list is a bare RecyclerView; once questions arrive, the initial selections are
 * worked out and handed to SurveyQuestionAdapter, which reports back through SurveyCallback.
 */
package telvedex.ui

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.utils.AppConstants
import network.ApiService
import network.Resource
import network.fetch
import utils.ViewUtils

/**
 * The survey screen: loads the questions, keeps each one's latest answer and loads a country's
 * states for the state question that follows it.
 */
class SurveyActivity : AppCompatActivity(), SurveyCallback {

    /**
     * Lazy so the client is built on first use in onCreate, once the activity can read its string
     * resources.
     */
    private val apiService by lazy { ApiService.create(this) }
    private var adapter: SurveyQuestionAdapter? = null
    /**
     * Keyed by question id; each value is either the text answer or a set of option ids.
     */
    val answers = HashMap<String, Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val questionList = RecyclerView(this).apply { layoutManager = LinearLayoutManager(context) }
        setContentView(questionList)
        apiService.getSurveyQuestions().fetch { resource ->
            runOnUiThread {
                // A failed load has no data, so it only toasts and leaves the list empty.
                val questions = resource.data ?: return@runOnUiThread showError(resource)
                val selectedList = HashMap<String, HashSet<String>>()
                val preSelectedRadio = HashMap<String, Int>()
                questions.forEach { question ->
                    val id = question.id ?: return@forEach
                    // Example: options A (false), B (true), C (null) give the set {B} and, for a
                    // radio question, index 1; with none selected indexOfFirst gives -1. Questions
                    // without an id are left out of both maps.
                    val selected = question.options.filter { ViewUtils.isTrue(it.isSelected) }
                    selectedList[id] = selected.mapNotNullTo(HashSet()) { it.id }
                    if (question.type == AppConstants.QuestionType.RADIO.value) {
                        preSelectedRadio[id] = question.options.indexOfFirst { ViewUtils.isTrue(it.isSelected) }
                    }
                }
                adapter = SurveyQuestionAdapter(this, questions, this, selectedList, preSelectedRadio)
                questionList.adapter = adapter
            }
        }
    }

    override fun updateAnswer(questionId: String, selectedSet: HashSet<String>?, text: String?) {
        // Text wins when given; otherwise the set is copied so later taps do not change the stored
        // answer, and a null set stores an empty one.
        answers[questionId] = text ?: HashSet(selectedSet.orEmpty())
    }

    override fun loadStates(countryId: String, index: Int) {
        apiService.getStates(countryId).fetch { resource ->
            runOnUiThread {
                resource.data?.let { adapter?.updateOptions(index, it) } ?: showError(resource)
            }
        }
    }

    private fun showError(resource: Resource<*>) {
        Toast.makeText(this, resource.error?.message, Toast.LENGTH_SHORT).show()
    }
}
