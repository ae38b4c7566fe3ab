/*
 * Robolectric tests for SurveyActivity's question list, which check a row's UI state and the
 * activity's answers map through the row bindings of SurveyQuestionAdapter view holders. Each test
 * starts from a freshly set-up activity whose list is waited on until its adapter is attached. The
 * helpers tap chips or pick spinner entries and then drain the main looper, so that listeners have
 * run before the answers are read.
 */
package co.valmera.app

import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import telvedex.ui.SurveyActivity
import telvedex.ui.SurveyQuestionAdapter

/**
 * The tall screen lets more rows be laid out at once, because findViewHolderForAdapterPosition
 * returns null for any row that is not laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class SurveyActivityTest {

    private val activity = Robolectric.buildActivity(SurveyActivity::class.java).setup().get()
    /**
     * The RecyclerView is taken as the first child of the content root.
     */
    private val list = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView

    init {
        // The adapter may be attached after setup, so the looper is run until it appears, and one
        // more idle then lays out the rows.
        waitUntil { list.adapter != null }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun row(index: Int) = (list.findViewHolderForAdapterPosition(index) as SurveyQuestionAdapter.SurveyViewHolder).binding

    /**
     * The !! fails the test if the chip at this position is not laid out.
     */
    private fun chip(row: Int, index: Int) = row(row).rvOptions.findViewHolderForAdapterPosition(index)!!.itemView as Chip

    private fun tap(row: Int, index: Int) {
        chip(row, index).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pick(row: Int, position: Int) {
        row(row).spinnerOptions.setSelection(position)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun textQuestionShowsHintAndEarlierAnswerAndReportsTrimmedEdits() {
        assertEquals("Full name", row(0).etAnswer.hint.toString())
        assertEquals("Asha Rao", activity.answers["name"])
        row(0).etAnswer.setText("  Ravi Rao ")
        assertEquals("Ravi Rao", activity.answers["name"])
    }

    @Test
    fun requiredQuestionsGetARedStarAndDescriptionsShowOnlyWhenGiven() {
        val question = row(0).tvQuestion.text as Spanned
        assertEquals("Your name*", question.toString())
        // "Your name" is 9 characters long, so the star spans indices 9 to 10.
        val star = question.getSpans(9, 10, ForegroundColorSpan::class.java).single()
        assertEquals(activity.getColor(R.color.red3), star.foregroundColor)
        assertEquals("Main subject", row(1).tvQuestion.text.toString())
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(row(0), row(1)).map { it.tvDescription.visibility })
    }

    @Test
    fun dropdownShowsThePlaceholderThePreselectedOptionAndStoresAPick() {
        val spinner = row(1).spinnerOptions
        assertEquals(activity.getString(R.string.pick_your_option), spinner.adapter.getItem(0))
        // Position 0 is the placeholder, so the preselected "science" option is at position 2.
        assertEquals(2, spinner.selectedItemPosition)
        assertEquals(setOf("science"), activity.answers["subject"])
        pick(1, 3)
        assertEquals(setOf("english"), activity.answers["subject"])
    }

    @Test
    fun pickingACountryLoadsItsStatesIntoTheHiddenStateQuestion() {
        assertEquals(View.GONE, row(3).llQuestions.visibility)
        pick(2, 1)
        waitUntil { row(3).llQuestions.visibility == View.VISIBLE }
        val states = row(3).spinnerOptions.adapter
        // The loop starts at 1 to skip the placeholder entry.
        assertEquals(listOf("Karnataka", "Maharashtra", "Tamil Nadu"), (1 until states.count).map { states.getItem(it) })
    }

    @Test
    fun choiceChipsKeepOneForRadioAndToggleForOtherTypes() {
        assertEquals(listOf(false, true), (0..1).map { chip(4, it).isChecked })
        tap(4, 0)
        assertEquals(listOf(true, false), (0..1).map { chip(4, it).isChecked })
        assertEquals(setOf("online"), activity.answers["mode"])

        // Toggling works out as 0 on, 2 on, then 0 off, which leaves only the third chip's "high"
        // selected.
        listOf(0, 2, 0).forEach { tap(5, it) }
        assertEquals(setOf("high"), activity.answers["grades"])
    }

    @Test
    fun aReusedRowShowsAndReportsOnlyItsNewQuestion() {
        val adapter = list.adapter as SurveyQuestionAdapter
        val holder = adapter.createViewHolder(list, 0)
        val row = holder.binding
        // Binding row 4 after hidden row 3 must make the row visible again, and binding the
        // dropdown row 2 must then hide the chips.
        listOf(3, 4).forEach { adapter.bindViewHolder(holder, it) }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(row.llQuestions, row.rvOptions).map { it.visibility })
        adapter.bindViewHolder(holder, 2)
        assertEquals(View.GONE, row.rvOptions.visibility)

        adapter.bindViewHolder(holder, 0)
        row.etAnswer.setText("Ravi")
        // Rebinding must clear the old text and send later edits to "notes" rather than "name".
        adapter.bindViewHolder(holder, 6)
        assertEquals("", row.etAnswer.text.toString())
        row.etAnswer.setText("Weekends")
        assertEquals(listOf("Ravi", "Weekends"), listOf(activity.answers["name"], activity.answers["notes"]))
        // Binding row 0 again restores its stored answer without changing the answers map.
        adapter.bindViewHolder(holder, 0)
        assertEquals("Ravi", row.etAnswer.text.toString())
        assertEquals("Ravi", activity.answers["name"])
    }
}
