/*
 * Base for fragments hosted by MainActivity: their ViewModelFactory is filled in through the
 * activity's ActivityComponent, onViewReady runs each time the view is created, and errors show as
 * short toasts.
 */
package co.valmera.app.ui.base

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import co.valmera.app.ui.MainActivity
import common.ViewModelFactory
import javax.inject.Inject

abstract class BaseFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Casts the host, so a fragment in any other activity throws here.
     */
    val activityComponent: ActivityComponent
        get() = (requireActivity() as MainActivity).activityComponent

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady(view)
    }

    abstract fun onViewReady(view: View)

    abstract fun showLoading()

    abstract fun hideLoading()

    abstract fun isRefreshAllowed(): Boolean

    fun onError(message: String?) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
