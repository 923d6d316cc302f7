/*
 * Shows a list of order summaries as RecyclerView rows and passes a tapped row's order to the
 * given callback. Callers replace the whole list through submit. onBindViewHolder then gives each
 * order to VH.bind, which fills the row's text, colours the room badge by whether the order is
 * open, and sets the click listener. StatusUi supplies status labels and colours, and TimeText
 * formats the creation time.
 */
package com.dorrenex.walkie.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.OrderSummary
import com.dorrenex.walkie.util.TimeText

class OrdersAdapter(
    private val onClick: (OrderSummary) -> Unit
) : RecyclerView.Adapter<OrdersAdapter.VH>() {

    private var orders: List<OrderSummary> = emptyList()

    /**
     * No diff is computed, so notifyDataSetChanged rebinds every visible row even when only one
     * order changed.
     */
    fun submit(list: List<OrderSummary>) {
        orders = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order, parent, false)
        return VH(v)
    }

    override fun getItemCount(): Int = orders.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(orders[position], onClick)
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val roomNumber: android.widget.TextView = itemView.findViewById(R.id.orderRoomNumber)
        private val roomLabel: android.widget.TextView = itemView.findViewById(R.id.orderRoomLabel)
        /**
         * The badge is taken as the direct parent of the room number, so the layout must nest
         * orderRoomNumber inside the badge container.
         */
        private val roomBadge: View = roomNumber.parent as View
        private val number: android.widget.TextView = itemView.findViewById(R.id.orderNumber)
        private val status: android.widget.TextView = itemView.findViewById(R.id.orderStatus)
        private val services: android.widget.TextView = itemView.findViewById(R.id.orderServices)
        private val guest: android.widget.TextView = itemView.findViewById(R.id.orderGuest)
        private val total: android.widget.TextView = itemView.findViewById(R.id.orderTotal)
        private val assigned: android.widget.TextView = itemView.findViewById(R.id.orderAssigned)

        fun bind(order: OrderSummary, onClick: (OrderSummary) -> Unit) {
            val ctx = itemView.context

            roomNumber.text = order.room?.number ?: "—"
            val open = StatusUi.orderIsOpen(order.status)
            // Open orders get room_badge with on_primary text; any other status gets icon_bg with
            // text_soft, applied to both the number and its label.
            roomBadge.setBackgroundResource(if (open) R.drawable.room_badge else R.drawable.icon_bg)
            val badgeText = ContextCompat.getColor(
                ctx, if (open) R.color.on_primary else R.color.text_soft
            )
            roomNumber.setTextColor(badgeText)
            roomLabel.setTextColor(badgeText)

            // If created_at does not parse, clock is null and listOfNotNull drops it, so the row
            // shows the order number alone with no " · ".
            val clock = TimeText.parse(order.created_at)?.let { TimeText.clock(it) }
            number.text = listOfNotNull(
                ctx.getString(R.string.order_number, order.displayNumber),
                clock
            ).joinToString(" · ")
            status.text = StatusUi.orderLabel(ctx, order.status)
            val (bg, fg) = StatusUi.orderColors(order.status)
            StatusUi.tintPill(status, bg, fg)

            // A null or blank preview falls back to the count, e.g. 3 items gives "3 " followed by
            // the order_items string.
            services.text = order.items_preview?.takeIf { it.isNotBlank() }
                ?: "${order.items_count} ${ctx.getString(R.string.order_items)}"
            guest.text = order.guest?.name
                ?: order.created_by?.name
                ?: ctx.getString(R.string.order_guest)
            // A null total or currency is left out, so with both missing the text is empty.
            total.text = listOfNotNull(order.total, order.currency)
                .joinToString(" ")
            assigned.text = order.assigned_to?.let {
                ctx.getString(R.string.fact_format, ctx.getString(R.string.order_assigned_to), it.name)
            } ?: ctx.getString(R.string.order_unassigned)

            // The listener is reset on each bind, so a recycled row reports the order it now
            // shows.
            itemView.setOnClickListener { onClick(order) }
        }
    }
}
