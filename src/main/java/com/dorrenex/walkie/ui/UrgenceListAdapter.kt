/*
 * Binds a list of UrgenceItem to rows of the item_urgence layout, one row per item. The owning
 * screen replaces the whole data set through submit(). Each bound row reports a tap back through
 * the onClick callback given to the constructor.
 */
package com.dorrenex.walkie.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.UrgenceItem
import com.dorrenex.walkie.util.TimeText

class UrgenceListAdapter(
    private val onClick: (UrgenceItem) -> Unit,
) : RecyclerView.Adapter<UrgenceListAdapter.VH>() {

    /**
     * The adapter keeps its own list; submit copies the entries in, so later changes to the
     * caller's list are not seen here.
     */
    private val items = mutableListOf<UrgenceItem>()

    fun submit(list: List<UrgenceItem>) {
        // Replaces every entry and redraws all rows, with no per-item diffing.
        items.clear(); items.addAll(list); notifyDataSetChanged()
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.urgTitle)
        val status: TextView = view.findViewById(R.id.urgStatus)
        val meta: TextView = view.findViewById(R.id.urgMeta)
        val assignee: TextView = view.findViewById(R.id.urgAssignee)
        val time: TextView = view.findViewById(R.id.urgTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_urgence, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val ctx = holder.itemView.context

        // An urgence with no situation title is labelled as a voice message.
        holder.title.text = item.situation_title ?: ctx.getString(R.string.urgence_voice_message)

        // Two statuses: "closed", anything else shown as pending.
        val isClosed = item.status == "closed"
        holder.status.text = ctx.getString(if (isClosed) R.string.urgence_closed else R.string.urgence_pending)
        if (isClosed) {
            StatusUi.tintPill(holder.status, R.color.role_default_bg, R.color.role_default_text)
        } else {
            StatusUi.tintPill(holder.status, R.color.status_new_bg, R.color.status_new_text)
        }

        // With hotel "Alpha" and no declarer, the text reads "Alpha · <from label>: —"; without a
        // hotel name only the declarer part appears.
        val metaParts = mutableListOf<String>().apply {
            item.hotel_name?.let { add(it) }
            // Who declared the urgence, after the hotel.
            add("${ctx.getString(R.string.urgence_from)}: ${item.declared_by ?: "—"}")
        }
        holder.meta.text = metaParts.joinToString(" · ")

        // Both branches set the visibility, because a recycled row may still show the assignee of
        // an earlier item.
        if (item.assigned_to_name != null) {
            holder.assignee.visibility = View.VISIBLE
            holder.assignee.text = ctx.getString(R.string.urgence_assigned_to, item.assigned_to_name)
        } else {
            holder.assignee.visibility = View.GONE
        }

        holder.time.text = TimeText.stamp(item.created_at)
        // The listener is set again on every bind, so a recycled row reports the item it currently
        // shows.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
