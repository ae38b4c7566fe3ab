/*
 * Runs the email check and exposes its states as read-only LiveData: LOADING first, then the
 * posted result.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.editProfile.VerifyEmailResponseModel
import co.valmera.app.ui.base.Status
import network.ApiService
import network.Resource
import network.fetch

class EmailViewModel(private val apiService: ApiService) : ViewModel() {

    private val verifyEmailResponse = MutableLiveData<Resource<VerifyEmailResponseModel>>()

    fun getVerifyEmailResponse(): LiveData<Resource<VerifyEmailResponseModel>> = verifyEmailResponse

    fun verifyEmail(email: String) {
        // setValue must run on the main thread; the result uses postValue because fetch's callback
        // may arrive on another one.
        verifyEmailResponse.value = Resource(Status.LOADING, null, null)
        apiService.verifyEmail(email).fetch(verifyEmailResponse::postValue)
    }
}
