/*
 * Shows filter tags as a single-choice row: a tap marks only the tapped tag selected in the list
 * it was given, redraws every row and then reports the tag to the listener. Selection lives in the
 * MarketingFilterTag objects themselves, so whoever holds the list sees it.
 */
package filters

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.grow.common.MarketingFilterTag

class FilterTagsAdapter(
    private val tags: List<MarketingFilterTag>,
    private val selectedColor: Int,
    private val listener: OnFilterTagClickListener
) : RecyclerView.Adapter<FilterTagsAdapter.TagViewHolder>() {

    interface OnFilterTagClickListener {
        fun onTagClick(tag: MarketingFilterTag, position: Int)
    }

    class TagViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        /**
         * 12dp in pixels; at density 2.0 this is 24.
         */
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        return TagViewHolder(TextView(parent.context).apply { setPadding(padding, padding, padding, padding) })
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val tag = tags[position]
        holder.textView.text = tag.name
        holder.textView.setTextColor(if (tag.isSelected) Color.WHITE else Color.BLACK)
        holder.textView.setBackgroundColor(if (tag.isSelected) selectedColor else Color.TRANSPARENT)
        holder.textView.setOnClickListener {
            // Compares by identity, so only the tapped object becomes selected even if another tag
            // has the same id and name.
            tags.forEach { it.isSelected = it === tag }
            notifyDataSetChanged()
            // The position is read at click time rather than captured at bind.
            listener.onTagClick(tag, holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount() = tags.size
}
