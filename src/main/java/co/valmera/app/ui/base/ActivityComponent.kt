package co.valmera.app.ui.base

import co.valmera.app.ui.common.edituserprofile.bottomsheets.EmailAddressBottomSheet
import common.ViewModelFactory

/**
 * Fills the @Inject fields of the screens an activity hosts, in place of generated injection code.
 */
class ActivityComponent(private val viewModelFactory: ViewModelFactory) {

    fun inject(fragment: BaseFragment) {
        fragment.viewModelFactory = viewModelFactory
    }

    fun inject(sheet: EmailAddressBottomSheet) {
        sheet.viewModelFactory = viewModelFactory
    }
}
