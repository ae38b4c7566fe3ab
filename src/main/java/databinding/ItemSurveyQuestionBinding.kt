/*
 * Hand-written view holder for one survey question row, with views for a text answer, a dropdown
 * and a list of options.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R

class ItemSurveyQuestionBinding(val root: FrameLayout) {
    /**
     * Each lookup runs at construction, so an id absent from the layout fails right away instead
     * of on first use.
     */
    val llQuestions: LinearLayout = root.findViewById(R.id.ll_questions)
    val tvQuestion: TextView = root.findViewById(R.id.tv_question)
    val tvDescription: TextView = root.findViewById(R.id.tv_description)
    val etAnswer: EditText = root.findViewById(R.id.et_answer)
    val dropdownContainer: ViewGroup = root.findViewById(R.id.dropdown_container)
    val spinnerOptions: Spinner = root.findViewById(R.id.spinner_options)
    val rvOptions: RecyclerView = root.findViewById(R.id.rv_options)

    companion object {
        // Same rule as EmailBinding: the inflater never attaches, and the root is added only when
        // attachToParent is true and parent is not null.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemSurveyQuestionBinding(inflater.inflate(R.layout.item_survey_question, parent, false) as FrameLayout)
                .also { if (attachToParent) parent?.addView(it.root) }
    }
}
