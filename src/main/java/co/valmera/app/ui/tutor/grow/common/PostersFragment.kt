/*
 * Shows a horizontal row of filter tags above a two-column grid of posters, backed by a
 * PostersViewModel shared at activity scope. The tag list is fetched first. On success, an initial
 * tag is picked from the category argument or falls back to the first tag; it is marked selected,
 * its first poster page is requested, and then the tag row is built. Poster pages arrive through
 * postersLiveData and go to PostersAdapter, and scrolling to the last item requests the next page.
 * Both LiveData streams drive the swipe-refresh spinner and an error layout, and a refresh reloads
 * posters for the selected tag or, without one, the tags.
 */
package co.valmera.app.ui.tutor.grow.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.grow.common.MarketingFilterTag
import co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel
import co.valmera.app.data.model.grow.posters.PostersModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.Status
import databinding.PostersBinding
import filters.FilterTagsAdapter
import network.ApiError
import network.Resource
import posters.PostersAdapter
import utils.ViewUtils
import viewmodel.PostersViewModel

class PostersFragment : BaseFragment() {

    companion object {
        private const val PARAM_INITIAL_CATEGORY_ID = "PARAM_INITIAL_CATEGORY_ID"
        private const val SOURCE_FILTER_API = "SOURCE_FILTER_API"
        private const val SOURCE_POSTERS_API = "SOURCE_POSTERS_API"

        /**
         * Stores the category id in the arguments, where findInitialTag reads it back to preselect
         * the matching tag.
         */
        fun newInstance(initialCategoryId: Int) = PostersFragment().apply {
            arguments = Bundle().apply {
                putInt(PARAM_INITIAL_CATEGORY_ID, initialCategoryId)
            }
        }
    }

    /**
     * Created with the fragment rather than the view, so onDestroyView clears only _binding and
     * the same adapter is reattached when setupPosterGrid runs again.
     */
    var adapter: PostersAdapter? = PostersAdapter()
    private var _binding: PostersBinding? = null
    /**
     * A single instance, added to the tag row each time setupFilterTags runs.
     */
    private val touchListener = PostersTouchListener()
    private lateinit var viewModel: PostersViewModel

    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * through the !! operator.
     */
    private val binding: PostersBinding
        get() = _binding!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // viewModel is lateinit, so it must already have been assigned by initViewModel at this
        // point, or this access throws.
        viewModel.fetchFilterTags()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PostersBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * Order matters: initViewModel must run first, because the observers and the grid's scroll
     * listener both read viewModel.
     */
    override fun onViewReady(view: View) {
        initViewModel()
        observeViewModel()
        setupPosterGrid()
        setupRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this line, any binding access throws until onCreateView inflates a new one.
        _binding = null
    }

    override fun showLoading() {
        binding.swipeRefreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeRefreshLayout.isRefreshing = false
    }

    /**
     * True while no spinner shows; onRefresh reads the spinner the gesture has already switched
     * on, so it proceeds only when this is false.
     */
    override fun isRefreshAllowed(): Boolean {
        return binding.swipeRefreshLayout.isRefreshing.not()
    }

    private fun initViewModel() {
        activityComponent.inject(this)
        // Scoped to the activity, so selectedTag and the loading state live on the view model
        // rather than the fragment. injection must run first because the factory comes from it.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[PostersViewModel::class.java]
    }

    private fun setupRefresh() {
        binding.swipeRefreshLayout.setOnRefreshListener {
            onRefresh()
        }
    }

    // Reloads the first page of the selected tag while a pull-to-refresh is running, or the filter
    // tags when no tag is selected because their load failed
    private fun onRefresh() {
        if (!isRefreshAllowed()) {
            if (::viewModel.isInitialized) {
                viewModel.selectedTag?.let {
                    viewModel.fetchPosters(it.id, true)
                } ?: viewModel.fetchFilterTags()
            }
        }
    }

    private fun setupPosterGrid() {
        val gridLayoutManager = GridLayoutManager(requireContext(), 2)

        binding.rvPosters.apply {
            layoutManager = gridLayoutManager
            adapter = this@PostersFragment.adapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() { 
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    if (recyclerView.layoutManager == null) return

                    val layoutManager = recyclerView.layoutManager as GridLayoutManager
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    val totalItemCount = recyclerView.adapter?.itemCount
                    totalItemCount?.apply {

                        // With 10 items and position 9 visible, 9 + 1 == 10 triggers a request.
                        // isLoading stops repeated scroll events from sending duplicate requests,
                        // hasMoreData stops at the last page, and false asks for the next page
                        // instead of a reset.
                        if (lastVisibleItemPosition + 1 == totalItemCount) {
                            if (viewModel.isLoading().not()) {
                                if (viewModel.hasMoreData()) {
                                    viewModel.selectedTag?.let {
                                        viewModel.fetchPosters(it.id, false)
                                    }
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    private fun observeViewModel() {
        viewModel.filterTagsLiveData.observe(viewLifecycleOwner) {
            onFilterTagsResult(it)
        }

        viewModel.postersLiveData.observe(viewLifecycleOwner) {
            onPostersResult(it)
        }
    }

    private fun onFilterTagsResult(resource: Resource<*>) {
        when (resource.status) {
            Status.LOADING -> {
                showLoading()
            }
            Status.SUCCESS -> {
                hideLoading()
                (resource.data as PosterFilterTagsResponseModel?).let {
                    val (initialTag, initialTagPosition) = findInitialTag(it)

                    initialTag?.let { selectedTag ->
                        viewModel.selectedTag = selectedTag
                        // The flag is set on the tag object before the list is passed to
                        // FilterTagsAdapter in setupFilterTags.
                        selectedTag.isSelected = true
                        viewModel.fetchPosters(selectedTag.id, firstPage = true)
                    }

                    it?.marketingFilterTags?.apply {
                        setupFilterTags(this)
                    }

                    // Brings the preselected tag into view, for example position 1 when the
                    // argument matched the second tag.
                    binding.rvFilterTags.layoutManager?.scrollToPosition(
                        initialTagPosition)
                    setErrorVisible(false, SOURCE_FILTER_API)
                }
            }

            Status.ERROR -> {
                hideLoading()
                // The message is null whenever the error is not an ApiError or carries no retrofit
                // exception.
                onError((resource.error as? ApiError)?.retrofitException?.errorMessage)
                setErrorVisible(true, SOURCE_FILTER_API)
            }
        }
    }

    private fun onPostersResult(resource: Resource<*>) {
        when (resource.status) {
            Status.LOADING -> {
                showLoading()
            }

            Status.SUCCESS -> {
                setErrorVisible(false, SOURCE_POSTERS_API)
                hideLoading()
                (resource.data as PostersModel?)?.also {
                    adapter?.addPosters(it.data, it.toClear)
                }
            }

            Status.ERROR -> {
                hideLoading()
                adapter?.itemCount.apply {
                    // The error layout appears only when ViewUtils.isGreaterThan reports no items.
                    // If a later page fails, the posters already loaded stay visible and only the
                    // message is shown.
                    if (ViewUtils.isGreaterThan(this, 0).not()) {
                        setErrorVisible(true, SOURCE_POSTERS_API)
                    }
                }
                onError((resource.error as? ApiError)?.retrofitException?.errorMessage)
            }
        }
    }

    private fun setupFilterTags(tags: List<MarketingFilterTag>) {
        binding.rvFilterTags.apply {
            layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter =
                FilterTagsAdapter(tags, resources.getColor(R.color.colorPrimary), object : FilterTagsAdapter.OnFilterTagClickListener {
                    override fun onTagClick(tag: MarketingFilterTag, position: Int) {
                        // true requests the first page for the clicked tag. Updating selectedTag
                        // afterwards makes pagination and refresh use this tag's id, and the
                        // offset of 20 is in pixels from the row's start.
                        viewModel.fetchPosters(tag.id, true)
                        viewModel.selectedTag = tag
                        (binding.rvFilterTags.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                            position, 20)
                    }
                })

            addOnScrollListener(
                PostersScrollListener(
                    this
                )
            )
            addOnItemTouchListener(touchListener)
        }

    }

    // Returns the tag matching the initial category argument with its position, else the first tag
    private fun findInitialTag(response: PosterFilterTagsResponseModel?): Pair<MarketingFilterTag?, Int> {

        var position = 0
        var initialCategoryTag: MarketingFilterTag? = null

        // With argument 7 and tag ids [3, 7, 9], the result is the tag with id 7 at position 1.
        // With argument 5, no tag matches, so the fallback returns the tag with id 3 at position
        // 0.
        response?.marketingFilterTags?.apply {
            // Null arguments give -1, but a bundle without the key gives getInt's default of 0,
            // which matches only a tag whose id is 0.
            val initialCategoryId =
                arguments?.getInt(PARAM_INITIAL_CATEGORY_ID) ?: -1

            if (initialCategoryId == -1) {
                initialCategoryTag = firstOrNull()
            } else {
                forEachIndexed { index, marketingFilterTag ->
                    if (marketingFilterTag.id == initialCategoryId) {
                        initialCategoryTag = marketingFilterTag
                        position = index
                        // Leaves the whole apply block at the first match, keeping that match's
                        // index as the position.
                        return@apply
                    }
                }
            }
        }

        // Covers an id that matched no tag. position is still 0, which is the index of the
        // fallback first tag.
        if (initialCategoryTag == null) {
            initialCategoryTag = response?.marketingFilterTags?.firstOrNull()

        }
        return Pair(initialCategoryTag, position)
    }

    private fun setErrorVisible(visible: Boolean, source: String) {
        binding.apply {

            // The error layout and the poster grid always take opposite visibility. Only
            // filter-tag errors hide the tag row, so after a posters error the tags stay visible.
            layoutError.root.visibility = ViewUtils.toVisibility(visible)
            rvPosters.visibility = ViewUtils.toVisibility(!visible)

            if (source == SOURCE_FILTER_API) {
                rvFilterTags.visibility = ViewUtils.toVisibility(visible.not())
            }
        }
    }

    // Keeps the parent from taking over drags that start on the filter tag row
    private class PostersTouchListener : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Acts only on moves. Returning false means the event is never consumed here, so the
            // tag items still receive it.
            if (e.action == MotionEvent.ACTION_MOVE) {
                rv.parent?.requestDisallowInterceptTouchEvent(true)
            }
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    // Keeps the parent from intercepting while the filter tag row is being dragged
    private class PostersScrollListener(
        private val filterTagsView: RecyclerView
    ) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Fires once when a drag begins, before the parent can claim the gesture as its own
            // scroll.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                filterTagsView.parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
    }
}
