/*
 * Loads filter tags and poster pages into LiveData, remembering the last loaded page and whether
 * the server reported more.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.grow.common.MarketingFilterTag
import co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel
import co.valmera.app.data.model.grow.posters.PostersModel
import co.valmera.app.ui.base.Status
import network.ApiService
import network.Resource
import network.fetch

class PostersViewModel(private val apiService: ApiService) : ViewModel() {

    val filterTagsLiveData = MutableLiveData<Resource<PosterFilterTagsResponseModel>>()
    val postersLiveData = MutableLiveData<Resource<PostersModel>>()
    var selectedTag: MarketingFilterTag? = null
    private var page = 0
    private var hasMore = false

    /**
     * True from a fetchPosters call until its result is posted.
     */
    fun isLoading() = postersLiveData.value?.status == Status.LOADING

    fun hasMoreData() = hasMore

    fun fetchFilterTags() {
        filterTagsLiveData.value = Resource(Status.LOADING, null, null)
        apiService.getFilterTags().fetch(filterTagsLiveData::postValue)
    }

    // A first page replaces the grid; any other asks for the page after the last one loaded.
    fun fetchPosters(tagId: Int, firstPage: Boolean) {
        val requestedPage = if (firstPage) 1 else page + 1
        postersLiveData.value = Resource(Status.LOADING, null, null)
        apiService.getPosters(tagId, requestedPage).fetch { resource ->
            resource.data?.let {
                // Updated only on success, so after page 2 a failed request for 3 leaves page at 2
                // and the next call asks for 3 again.
                page = requestedPage
                hasMore = it.hasMore
                // Set before posting, so observers see toClear, page and hasMore already updated.
                it.toClear = firstPage
            }
            postersLiveData.postValue(resource)
        }
    }
}
