/*
 * Robolectric check of MainActivity's start: the tags and first posters load, the email button
 * shows the sheet and the survey button starts SurveyActivity.
 */
package co.valmera.app

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.MainActivity
import co.valmera.app.ui.common.edituserprofile.bottomsheets.EmailAddressBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import telvedex.ui.SurveyActivity

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsTagsAndPostersAndItsButtonsOpenEmailSheetAndSurvey() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tags = activity.findViewById<RecyclerView>(R.id.rv_filter_tags)
        val posters = activity.findViewById<RecyclerView>(R.id.rv_posters)
        // The test expects six posters on the first page.
        waitUntil { posters.adapter?.itemCount == 6 }
        assertEquals(listOf("Festivals", "Results", "Admissions", "Archived"), (0..3).map { tags.textAt(it) })
        assertEquals("Festivals 1", posters.textAt(0))

        activity.findViewById<View>(R.id.btn_email).performClick()
        // The sheet is looked up by the tag MainActivity shows it with.
        waitUntil { activity.supportFragmentManager.findFragmentByTag(MainActivity.EMAIL_SHEET_TAG) != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag(MainActivity.EMAIL_SHEET_TAG)
        assertTrue((sheet as EmailAddressBottomSheet).dialog!!.isShowing)

        activity.findViewById<View>(R.id.btn_survey).performClick()
        // Robolectric records the started intent instead of launching the activity, so only its
        // target class is checked.
        assertEquals(SurveyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
