/*
 * Robolectric tests for the email bottom sheet as opened from MainActivity: enabling of continue,
 * the loading dialog, server and local rejections, the already-registered look and the three ways
 * to close. JUnit builds a new instance per test, so each test gets its own set-up activity.
 */
package co.valmera.app

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import co.valmera.app.ui.MainActivity
import co.valmera.app.ui.common.edituserprofile.bottomsheets.EmailAddressBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EmailAddressBottomSheetTest {

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun openSheet(): EmailAddressBottomSheet {
        activity.findViewById<View>(R.id.btn_email).performClick()
        // Looked up again on each check because the sheet appears only after its show transaction
        // runs.
        val sheet = { activity.supportFragmentManager.findFragmentByTag(MainActivity.EMAIL_SHEET_TAG) as EmailAddressBottomSheet? }
        // Waiting for resume means the sheet's views exist before the test touches them.
        waitUntil { sheet()?.isResumed == true }
        return sheet()!!
    }

    private fun EmailAddressBottomSheet.submit(email: String) {
        emailBinding.etEmail.setText(email)
        emailBinding.btnContinue.performClick()
    }

    @Test
    fun continueNeedsInputAndAFreeEmailLoadsThenClosesTheSheet() {
        val sheet = openSheet()
        // Continue stays disabled until text is typed.
        assertFalse(sheet.emailBinding.btnContinue.isEnabled)
        sheet.submit("new@example.com")
        assertTrue(sheet.emailBinding.btnContinue.isEnabled)
        val loading = ShadowDialog.getLatestDialog()
        // The loading indicator is a dialog of its own, separate from the sheet's dialog.
        assertTrue(loading !== sheet.dialog && loading.isShowing)
        // The test expects this address to be free, so the sheet closes and its loading dialog is
        // gone.
        waitUntil { !sheet.isAdded }
        assertFalse(loading.isShowing)
    }

    @Test
    fun registeredOrRejectedEmailsKeepTheSheetOpenWithAMessage() {
        val sheet = openSheet()
        sheet.submit("taken@example.com")
        // The server's rejection reaches the user as a toast carrying its message text.
        waitUntil { ShadowToast.getTextOfLatestToast() == "taken@example.com is already registered" }
        sheet.submit("not-an-email")
        // The local format check fails at once, so no waiting is needed before reading the toast.
        assertEquals(activity.getString(R.string.enter_valid_email_id), ShadowToast.getTextOfLatestToast())
        sheet.submit("a@b.c")
        waitUntil { ShadowToast.getTextOfLatestToast() == "'a@b.c' is not a valid email ID" }
        assertTrue(sheet.dialog!!.isShowing)
    }

    @Test
    fun alreadyRegisteredModeShowsTheRedOutlineUntilTheUserTypes() {
        // alreadyRegistered is set before show, and the sheet is injected by hand because it does
        // not come from the button.
        val sheet = EmailAddressBottomSheet().apply { alreadyRegistered = true }
        activity.activityComponent.inject(sheet)
        sheet.show(activity.supportFragmentManager, null)
        waitUntil { sheet.isResumed }
        // Drawables loaded from the same resource share a constant state, so assertSame tells
        // which outline is in use.
        val outline = { id: Int -> ContextCompat.getDrawable(activity, id)!!.constantState }
        with(sheet.emailBinding) {
            assertEquals(activity.getString(R.string.email_id_already_registered), txtTitle.text.toString())
            assertEquals(activity.getString(R.string.email_already_razorpay_registered), txtTypeOnce.text.toString())
            assertSame(outline(R.drawable.shape_rectangle_red_outline), etEmail.background.constantState)
            // Any typed text switches back to the gray outline.
            etEmail.setText("a")
            assertSame(outline(R.drawable.shape_rectangle_filled_white_outline_gray_r6), etEmail.background.constantState)
        }
    }

    @Test
    fun closeIconCloseButtonAndBackKeyHideTheKeyboardAndDismiss() {
        val keyboard = activity.getSystemService(InputMethodManager::class.java)
        // Each way of closing gets a fresh sheet with the keyboard shown first; the back key goes
        // to the sheet's own dialog.
        listOf<(EmailAddressBottomSheet) -> Unit>(
            { it.emailBinding.ivClose.performClick() },
            { it.emailBinding.btnClose.performClick() },
            { it.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) }
        ).forEach { close ->
            val sheet = openSheet()
            keyboard.showSoftInput(sheet.emailBinding.etEmail, 0)
            close(sheet)
            waitUntil { !sheet.isAdded }
            assertFalse(shadowOf(keyboard).isSoftInputVisible)
        }
    }
}
