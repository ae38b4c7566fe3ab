/*
 * Robolectric tests of the posters screen against the server at api_base_url: which tag starts
 * selected, tag taps, paging on scroll, pull to refresh and error layouts. The counts below expect
 * Festivals to grow 6, 12, 14 and Results 6, 8 as pages are added.
 */
package co.valmera.app

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.ui.MainActivity
import co.valmera.app.ui.base.ActivityComponent
import common.ViewModelFactory
import network.ApiService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class PostersFragmentTest {

    private lateinit var activity: MainActivity
    private val tags get() = activity.findViewById<RecyclerView>(R.id.rv_filter_tags)
    private val posters get() = activity.findViewById<RecyclerView>(R.id.rv_posters)

    /**
     * Waits for both the tag adapter and the expected poster count, so a test can start checking
     * at once; a count of 0 fits a tag whose posters fail.
     */
    private fun start(categoryId: Int, posterCount: Int) {
        val intent = Intent().putExtra(MainActivity.EXTRA_CATEGORY_ID, categoryId)
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil { tags.adapter != null && posters.adapter!!.itemCount == posterCount }
    }

    private fun scrollToEndAndWaitFor(posterCount: Int) {
        // Scrolling to the last item is what asks for the next page.
        posters.scrollToPosition(posters.adapter!!.itemCount - 1)
        waitUntil { posters.adapter!!.itemCount == posterCount }
    }

    /**
     * Selected tags are the ones FilterTagsAdapter draws with white text.
     */
    private fun selectedTags() = (0 until tags.adapter!!.itemCount)
        .filter { (tags.findViewHolderForAdapterPosition(it)!!.itemView as TextView).currentTextColor == Color.WHITE }

    @Test
    fun initialCategorySelectsItsTagAndShowsItsFirstPage() {
        // The test expects category 2 to select the tag at position 1.
        start(2, 6)
        assertEquals(listOf(1), selectedTags())
        assertEquals("Results 1", posters.textAt(0))
    }

    @Test
    fun tappingATagShowsItsFirstPageAndLaterPagesFollowIt() {
        start(0, 6)
        // With category 0 the first tag is selected.
        assertEquals(listOf(0), selectedTags())
        tags.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitUntil { posters.textAt(0) == "Results 1" }
        assertEquals(listOf(1), selectedTags())
        // Paging follows the tapped tag: Results has 6 + 2 = 8.
        scrollToEndAndWaitFor(8)
        assertEquals("Results 8", posters.textAt(7))
    }

    @Test
    fun scrollingToTheLastPosterAppendsTheNextPage() {
        start(0, 6)
        scrollToEndAndWaitFor(12)
        scrollToEndAndWaitFor(14)
        assertEquals("Festivals 14", posters.textAt(13))
    }

    @Test
    fun pullToRefreshReloadsTheFirstPage() {
        start(0, 6)
        scrollToEndAndWaitFor(12)
        // Refresh brings the list back from 12 to the first 6 instead of appending.
        pullToRefresh()
        waitUntil { posters.adapter!!.itemCount == 6 }
        assertEquals("Festivals 1", posters.textAt(0))
    }

    @Test
    fun pullToRefreshAfterTheTagsFailedLoadsTagsAndPosters() {
        // Only create() runs here, so the ApiService can be swapped before the screen starts
        // loading.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        activity = controller.get()
        val real = ApiService.create(activity)
        val missing = Retrofit.Builder().baseUrl(activity.getString(R.string.api_base_url) + "missing/")
            .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
        var tagCalls = 0
        // Delegates everything to the real service except getFilterTags, whose first call goes to
        // a base URL with no route and whose later calls go to the real one.
        activity.activityComponent = ActivityComponent(ViewModelFactory(object : ApiService by real {
            override fun getFilterTags() = (if (tagCalls++ == 0) missing else real).getFilterTags()
        }))
        controller.start().resume().visible()
        waitUntil { ShadowToast.getTextOfLatestToast() == "No route /missing/filter-tags" }
        val error = activity.findViewById<View>(R.id.layout_error)
        // With no tags the error layout shows and the tag row is hidden.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(error, tags).map { it.visibility })

        pullToRefresh()
        waitUntil { tags.adapter != null && posters.adapter!!.itemCount == 6 }
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), listOf(error, posters, tags).map { it.visibility })
        // The refresh spinner is turned off once loading succeeds.
        assertEquals(false, activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing)
    }

    private fun pullToRefresh() {
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // SwipeRefreshLayout keeps its listener in a private field with no getter, so reflection
        // reads it; isRefreshing is set first, as a real pull does before the callback.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        swipe.isRefreshing = true
        listener.onRefresh()
    }

    @Test
    fun failedPostersShowTheErrorLayoutOnlyWhenNoPosterIsLoaded() {
        start(4, 0)
        // The test expects category 4's posters to fail with this message.
        waitUntil { ShadowToast.getTextOfLatestToast() == "No posters for tag 4" }
        val error = activity.findViewById<View>(R.id.layout_error)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), listOf(error, posters, tags).map { it.visibility })

        // Cleared so the later wait can't match the toast left by the first activity.
        ShadowToast.reset()
        start(0, 6)
        tags.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "No posters for tag 4" }
        // Runs pending main-thread work so the visibility checked next is the settled one.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(activity.findViewById<View>(R.id.layout_error), posters).map { it.visibility })
        // Posters already loaded stay in place when a later tag fails, so the error layout stays
        // hidden.
        assertEquals(6, posters.adapter!!.itemCount)
    }
}
