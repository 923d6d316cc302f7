/*
 * Renders booking groups as clickable rows, one per group, each summarising that group's bookings.
 * The screen hands a whole list to submit, which swaps the reference and redraws every row.
 * onBindViewHolder then passes the group at each position to VH.bind, along with the click
 * callback given at construction. bind derives every field from the group's bookings alone, so
 * nothing is carried between binds.
 */
package com.dorrenex.walkie.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.BookingGroup

/** One row per booking service: name, slot-type pills, counts and slot times. */
class BookingServicesAdapter(
    private val onClick: (BookingGroup) -> Unit
) : RecyclerView.Adapter<BookingServicesAdapter.VH>() {

    /**
     * Replaced wholesale by submit; until the first call it is empty and the list shows zero rows.
     */
    private var groups: List<BookingGroup> = emptyList()

    fun submit(list: List<BookingGroup>) { groups = list; notifyDataSetChanged() }

    override fun getItemCount() = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_booking_service, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(groups[position], onClick)

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.svcName)
        private val daily: TextView = itemView.findViewById(R.id.svcTypeDaily)
        private val event: TextView = itemView.findViewById(R.id.svcTypeEvent)
        private val count: TextView = itemView.findViewById(R.id.svcCount)
        private val times: TextView = itemView.findViewById(R.id.svcTimes)

        fun bind(group: BookingGroup, onClick: (BookingGroup) -> Unit) {
            val ctx = itemView.context
            name.text = group.service_name ?: "—"
            // A booking whose slot is null, or whose type is anything but "event", counts as
            // daily. A group can therefore show both pills or one, and with no bookings it shows
            // neither.
            val hasDaily = group.bookings.any { it.slot?.type != "event" }
            val hasEvent = group.bookings.any { it.slot?.type == "event" }
            daily.visibility = if (hasDaily) View.VISIBLE else View.GONE
            event.visibility = if (hasEvent) View.VISIBLE else View.GONE
            // Only a pill that is visible gets tinted; a hidden pill keeps whatever tint it had
            // before.
            if (hasDaily) StatusUi.tintPill(daily, R.color.sub_trial_bg, R.color.sub_trial_text)
            if (hasEvent) StatusUi.tintPill(event, R.color.opt_teams_bg, R.color.opt_teams_fg)

            // Missing party sizes count as zero: sizes 2, null and 3 give 5 guests across 3
            // reservations.
            val party = group.bookings.sumOf { it.party_size ?: 0 }
            count.text =
                ctx.getString(R.string.booking_reservations_count, group.bookings.size) +
                "  ·  " + ctx.getString(R.string.booking_party, party)
            // Slots without a time label are skipped, and a label repeated across bookings is
            // shown once, in sorted order.
            times.text = group.bookings
                .mapNotNull { it.slot?.timeLabel }
                .distinct().sorted().joinToString(" · ")

            // Set on every bind, replacing the listener left by the group this recycled view
            // showed before.
            itemView.setOnClickListener { onClick(group) }
        }
    }
}
