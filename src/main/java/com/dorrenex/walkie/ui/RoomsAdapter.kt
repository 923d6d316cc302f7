/*
 * Renders room rows and passes each row tap to the callback the caller supplies. submit swaps in a
 * new list and redraws every row. Each VH binds one room into four text views, joining the
 * optional parts and picking a status label and pill colours from is_active.
 */
package com.dorrenex.walkie.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.Room

class RoomsAdapter(
    private val onClick: (Room) -> Unit
) : RecyclerView.Adapter<RoomsAdapter.VH>() {

    private var rooms: List<Room> = emptyList()

    /**
     * Replaces the list outright and redraws all rows, with no per-item diffing.
     */
    fun submit(list: List<Room>) {
        rooms = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_room, parent, false))

    override fun getItemCount() = rooms.size

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(rooms[position], onClick)

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val number: TextView = itemView.findViewById(R.id.roomNumber)
        private val meta: TextView = itemView.findViewById(R.id.roomMeta)
        private val stats: TextView = itemView.findViewById(R.id.roomStats)
        private val status: TextView = itemView.findViewById(R.id.roomStatus)

        fun bind(room: Room, onClick: (Room) -> Unit) {
            val ctx = itemView.context
            number.text = ctx.getString(R.string.order_room, room.number)
            // Null parts are dropped, so a room named "Suite" with no floor and no type shows just
            // "Suite" with no separators.
            meta.text = listOfNotNull(
                room.name, room.floor, room.type?.let { StatusUi.roomTypeLabel(ctx, it) }
            ).joinToString("  ·  ")

            stats.text = listOf(
                ctx.getString(R.string.qr_codes_count, room.qr_codes_count),
                "${room.pending_orders_count} ${ctx.getString(R.string.st_pending)}"
            ).joinToString("  ·  ")

            // Inactive rooms show the inactive label whatever their status; active rooms fall back
            // to the active label when status is null.
            status.text = if (room.is_active)
                room.status?.let { StatusUi.roomStatusLabel(ctx, it) } ?: ctx.getString(R.string.active)
            else ctx.getString(R.string.inactive)
            val (bg, fg) = if (room.is_active) R.color.role_default_bg to R.color.role_default_text
                           else R.color.surfaceVariant to R.color.text_muted
            StatusUi.tintPill(status, bg, fg)

            // Set on each bind so a recycled holder reports the room it now shows.
            itemView.setOnClickListener { onClick(room) }
        }
    }
}
