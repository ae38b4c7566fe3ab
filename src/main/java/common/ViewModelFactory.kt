/*
 * Creates the two view models, handing each the one ApiService the factory was built with.
 */
package common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import network.ApiService
import viewmodel.EmailViewModel
import viewmodel.PostersViewModel

class ViewModelFactory(private val apiService: ApiService) : ViewModelProvider.Factory {

    /**
     * Matches the exact class only; a subclass or any other view model throws
     * IllegalArgumentException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        EmailViewModel::class.java -> EmailViewModel(apiService)
        PostersViewModel::class.java -> PostersViewModel(apiService)
        else -> throw IllegalArgumentException("Unknown ViewModel ${modelClass.name}")
    } as T
}
