/*
 * Base for bottom sheets, adding a toast helper and a blocking progress dialog that showLoading
 * opens and hideLoading closes.
 */
package co.valmera.app.ui.base

import android.app.Dialog
import android.widget.ProgressBar
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class BaseBottomSheetDialogFragmentNew : BottomSheetDialogFragment() {

    private var loadingDialog: Dialog? = null

    fun showToast(message: String?) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    fun showLoading() {
        // At most one dialog: calls while one exists do nothing, and it can't be cancelled by the
        // user, only by hideLoading.
        if (loadingDialog == null) {
            loadingDialog = Dialog(requireContext()).apply {
                setContentView(ProgressBar(context))
                setCancelable(false)
                show()
            }
        }
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
        // Cleared so the next showLoading builds a new dialog.
        loadingDialog = null
    }
}
