/*
 * Shows NotificationItem entries in item_notification rows, and submit replaces the list and
 * redraws every row. On each bind, a missed call takes its title and body from CallText, and any
 * other item uses its own nullable title and body. A blank body is hidden, the time comes from
 * TimeText.stamp on created_at, and a dot marks items whose read_at is null. Tapping a row passes
 * its item to onClick.
 */
package com.dorrenex.walkie.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.NotificationItem
import com.dorrenex.walkie.util.TimeText

class NotificationsAdapter(
    private val onClick: (NotificationItem) -> Unit,
) : RecyclerView.Adapter<NotificationsAdapter.VH>() {

    private var items: List<NotificationItem> = emptyList()

    fun submit(list: List<NotificationItem>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) =
        holder.bind(items[position], onClick)

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dot: View = itemView.findViewById(R.id.unreadDot)
        private val title: TextView = itemView.findViewById(R.id.notifTitle)
        private val body: TextView = itemView.findViewById(R.id.notifBody)
        private val time: TextView = itemView.findViewById(R.id.notifTime)

        fun bind(n: NotificationItem, onClick: (NotificationItem) -> Unit) {
            val ctx = itemView.context

            // Missed calls take their title and body from CallText; anything
            // else keeps the server's title and body.
            title.text = if (n.isMissedCall) {
                CallText.missedAlertTitle(ctx)
            } else {
                n.title.orEmpty()
            }

            // Visibility and text come from the same value, so a null, empty or whitespace-only
            // body hides the view.
            val text = if (n.isMissedCall) CallText.missedAlertBody(ctx, n) else n.body
            body.text = text.orEmpty()
            body.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE

            time.text = TimeText.stamp(n.created_at)

            // INVISIBLE keeps the dot's space in the layout, so a row's content does not shift
            // once it is read.
            dot.visibility = if (n.read_at == null) View.VISIBLE else View.INVISIBLE

            // Set on each bind so a recycled row reports its current item.
            itemView.setOnClickListener { onClick(n) }
        }
    }
}
