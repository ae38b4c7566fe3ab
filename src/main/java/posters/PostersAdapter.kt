/*
 * Keeps the loaded posters in its own list and shows each title in a fixed-height centered cell;
 * pages are appended, or swapped in for a first page, through addPosters.
 */
package posters

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.grow.posters.PosterModel

class PostersAdapter : RecyclerView.Adapter<PostersAdapter.PosterViewHolder>() {

    private val posters = ArrayList<PosterModel>()

    class PosterViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    fun addPosters(list: List<PosterModel>?, toClear: Boolean) {
        // With toClear true and a null list the list ends up empty; with toClear false a null list
        // changes nothing.
        if (toClear) {
            posters.clear()
        }
        posters.addAll(list.orEmpty())
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterViewHolder {
        // 160dp in pixels; at density 2.0 this is 320.
        val cellHeight = (160 * parent.resources.displayMetrics.density).toInt()
        return PosterViewHolder(TextView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight)
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)
        })
    }

    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        holder.textView.text = posters[position].title
    }

    override fun getItemCount() = posters.size
}
