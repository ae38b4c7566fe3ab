/*
 * Hand-written view holder for the posters screen, whose root is the SwipeRefreshLayout holding
 * the tag row, poster list and error layout.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.R

class PostersBinding(val root: SwipeRefreshLayout) {
    val swipeRefreshLayout: SwipeRefreshLayout = root
    val rvFilterTags: RecyclerView = root.findViewById(R.id.rv_filter_tags)
    val rvPosters: RecyclerView = root.findViewById(R.id.rv_posters)
    /**
     * Nested binding over the view with id layout_error found inside root.
     */
    val layoutError = LayoutErrorBinding(root.findViewById(R.id.layout_error))

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            PostersBinding(inflater.inflate(R.layout.posters, parent, false) as SwipeRefreshLayout)
                .also { if (attachToParent) parent?.addView(it.root) }
    }
}
