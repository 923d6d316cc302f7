/*
 * Binds FeedbackItem rows to item_feedback views. submit swaps in the whole new list and redraws
 * every row.
 */
package com.dorrenex.walkie.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.FeedbackItem
import com.dorrenex.walkie.util.TimeText

/** One guest review per row: stars, the order it covers, the comment, who and when. */
class FeedbacksAdapter : RecyclerView.Adapter<FeedbacksAdapter.VH>() {

    private var items: List<FeedbackItem> = emptyList()

    fun submit(list: List<FeedbackItem>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(
        LayoutInflater.from(parent.context).inflate(R.layout.item_feedback, parent, false)
    )

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) =
        holder.bind(items[position])

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rating: TextView = itemView.findViewById(R.id.fbRating)
        private val order: TextView = itemView.findViewById(R.id.fbOrder)
        private val comment: TextView = itemView.findViewById(R.id.fbComment)
        private val meta: TextView = itemView.findViewById(R.id.fbMeta)

        fun bind(f: FeedbackItem) {
            val ctx = itemView.context
            // Rating is clamped to 0–5 and drawn as that many stars, e.g. 7 gives five stars.
            // Null, 0 or a negative value gives "—", since repeat(0) is empty and ifEmpty turns
            // that into null.
            rating.text = f.rating?.coerceIn(0, 5)
                ?.let { "⭐".repeat(it) }?.ifEmpty { null } ?: "—"
            // Prefers order_number, falls back to order_id; with neither, the row shows blank
            // text.
            val orderNumber = f.order_number ?: f.order_id
            order.text = orderNumber?.let { ctx.getString(R.string.order_number, it) }
                ?: ""
            // Visibility is set in both branches because recycled rows keep the previous item's
            // state.
            if (f.comment.isNullOrBlank()) {
                comment.visibility = View.GONE
            } else {
                comment.visibility = View.VISIBLE
                comment.text = f.comment
            }
            // Nulls are dropped before joining, so a lone name or time has no separator, and with
            // both missing the text is empty.
            meta.text = listOfNotNull(f.guest_name, f.created_at?.let { TimeText.stamp(it) })
                .joinToString("  ·  ")
        }
    }
}
