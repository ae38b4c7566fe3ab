/*
 * Shows a bottom sheet that cannot be cancelled, where the user types an email address, and sends
 * a valid address to EmailViewModel for verification. onCreateView gets the view model, inflates
 * the binding, wires the views and then subscribes to the verification result, so the binding must
 * exist before setupViews or any watcher callback runs. The observer shows loading, then either
 * toasts the server message when the address is reported as existing or closes the sheet. Closing
 * always hides the keyboard before dismissing.
 */
package co.valmera.app.ui.common.edituserprofile.bottomsheets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.R
import co.valmera.app.data.model.editProfile.VerifyEmailResponseModel
import co.valmera.app.ui.base.BaseBottomSheetDialogFragmentNew
import co.valmera.app.ui.base.Status
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import common.ViewModelFactory
import databinding.EmailBinding
import javax.inject.Inject
import resources.ResourceUtils
import utils.ViewUtils
import viewmodel.EmailViewModel
import watcher.EmailTextWatcher

class EmailAddressBottomSheet : BaseBottomSheetDialogFragmentNew() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    lateinit var viewModel: EmailViewModel
    lateinit var emailBinding: EmailBinding
    /**
     * Read only in setupViews, so it must be set before onCreateView runs to change the title,
     * subtitle and field outline.
     */
    var alreadyRegistered: Boolean = false

    /**
     * The lambda reads emailBinding, so it must not fire before the binding is inflated;
     * setupViews attaches it only after inflation.
     */
    var emailTextWatcher: EmailTextWatcher = EmailTextWatcher { updateSubmitState() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyleSheet)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        bottomSheetDialog.setCancelable(false)

        // The back key closes the sheet itself, since the dialog is not cancelable
        bottomSheetDialog.setOnKeyListener { _, keyCode, _ ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    closeSheet()
                    true
                }
                else -> false
            }
        }

        // With setCancelable(false), this means only the close buttons, the back key or a verified
        // email can close the sheet.
        bottomSheetDialog.setCanceledOnTouchOutside(false)
        val bottomSheetBehavior = bottomSheetDialog.behavior
        // Opens fully expanded so the field and both buttons are visible at once.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewModel = ViewModelProvider(this, viewModelFactory)[EmailViewModel::class.java]
        emailBinding = EmailBinding.inflate(inflater, container, false)

        setupViews()
        observeViewModel()

        return emailBinding.root
    }

    fun setupViews() {
        if(alreadyRegistered){
            with(emailBinding) {
                txtTitle.text = getString(R.string.email_id_already_registered)
                txtTypeOnce.text = getString(R.string.email_already_razorpay_registered)
                etEmail.background = ResourceUtils.getDrawable(R.drawable.shape_rectangle_red_outline, context)

            }
        }
        emailBinding.etEmail.requestFocus()
        // Clearing the text resets the field each time the view is created, and updateSubmitState
        // then sets the continue button for an empty field.
        emailBinding.etEmail.setText("")
        updateSubmitState()

        // Removing the watcher first keeps the same watcher registered once if setupViews runs
        // again on the same field.
        emailBinding.etEmail.removeTextChangedListener(emailTextWatcher)
        emailBinding.etEmail.addTextChangedListener(emailTextWatcher)
        with(emailBinding){
            ivClose.setOnClickListener {
                closeSheet()
            }

            btnClose.setOnClickListener {
                closeSheet()
            }

            btnContinue.setOnClickListener {
                // The text is checked again on tap, because the enabled state comes from a
                // separate isInputValid check. An entry that fails shows a toast and sends no
                // request.
                if (etEmail.text.toString().isNotEmpty()&& ViewUtils.isValidEmail(etEmail.text.toString())) {
                    viewModel.verifyEmail(etEmail.text.toString())
                } else {
                    showToast(getString(R.string.enter_valid_email_id))
                }
            }
        }

    }
    fun closeSheet() {
        hideKeyboard()
        dismiss()
    }
    fun updateSubmitState() {
        with(emailBinding) {
            btnContinue.isEnabled = ViewUtils.isInputValid(etEmail.text.toString())
            // The gray outline replaces the background only once text is present, so an empty
            // field keeps the red outline set for alreadyRegistered.
            if(etEmail.text.toString().isNotEmpty()) {
                etEmail.background = ResourceUtils.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r6, context)
            }
        }
    }

    fun onEmailVerified() {
        closeSheet()
    }

    fun hideKeyboard() {
        if (view != null) {
            val mInputManager =
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    ?: return
            mInputManager.hideSoftInputFromWindow(emailBinding.emailLayout.windowToken, 0)
        }
    }

    fun observeViewModel() {
        viewModel.getVerifyEmailResponse().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    hideLoading()
                    val response: VerifyEmailResponseModel? = resource.data
                    val emailExists = response?.data?.exists
                    // When the server reports the address as existing, the sheet stays open and
                    // shows its message. Otherwise the email is accepted and the sheet closes.
                    if(ViewUtils.isTrue(emailExists)){
                        showToast(response?.message)
                    }else {
                        onEmailVerified()
                    }
                }
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    hideLoading()
                    showToast(resource.error?.message)
                }
                else -> {}
            }
        }
    }

    companion object
}
