/*
 * Shows bookings as a flat list in which header rows carrying a service name separate booking
 * rows. submit swaps in a list of BookingListItem values and redraws everything. getItemViewType
 * maps each item to a header or row type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder back, so these three must stay in step. Each row offers
 * confirm and cancel buttons whose taps send the booking id and the requested status string to the
 * callback given at construction.
 */
package com.dorrenex.walkie.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.Booking

class BookingsAdapter(
    private val onStatus: (bookingId: Int, status: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; any item that
     * is not a Header is treated as a row.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ROW = 1
    }

    private var items: List<BookingListItem> = emptyList()

    fun submit(list: List<BookingListItem>) { items = list; notifyDataSetChanged() }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        if (items[position] is BookingListItem.Header) TYPE_HEADER else TYPE_ROW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderVH(inflater.inflate(R.layout.item_booking_header, parent, false))
        } else {
            RowVH(inflater.inflate(R.layout.item_booking, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast holds only because getItemViewType gave this position the same view type that
        // created this holder.
        when (val item = items[position]) {
            is BookingListItem.Header -> (holder as HeaderVH).bind(item)
            is BookingListItem.Row -> (holder as RowVH).bind(item.booking, onStatus)
        }
    }

    class HeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Assumes the root view of item_booking_header is itself a TextView; any other root makes
         * this cast throw.
         */
        fun bind(h: BookingListItem.Header) {
            (itemView as TextView).text = h.serviceName
        }
    }

    class RowVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val guest: TextView = itemView.findViewById(R.id.bookingGuest)
        private val status: TextView = itemView.findViewById(R.id.bookingStatus)
        private val type: TextView = itemView.findViewById(R.id.bookingType)
        private val slot: TextView = itemView.findViewById(R.id.bookingSlot)
        private val meta: TextView = itemView.findViewById(R.id.bookingMeta)
        private val confirmBtn: Button = itemView.findViewById(R.id.confirmBtn)
        private val cancelBtn: Button = itemView.findViewById(R.id.cancelBtn)

        fun bind(booking: Booking, onStatus: (Int, String) -> Unit) {
            val ctx = itemView.context
            guest.text = booking.guest_name ?: "—"
            status.text = StatusUi.bookingLabel(ctx, booking.status)
            // The colours are chosen from the status on every bind, because a recycled row still
            // carries the previous booking's tint.
            val (bg, fg) = StatusUi.bookingColors(booking.status)
            StatusUi.tintPill(status, bg, fg)

            // A null slot, or any type other than "event", is shown as daily.
            val isEvent = booking.slot?.type == "event"
            type.text = ctx.getString(if (isEvent) R.string.booking_event else R.string.booking_daily)
            if (isEvent) StatusUi.tintPill(type, R.color.opt_teams_bg, R.color.opt_teams_fg)
            else StatusUi.tintPill(type, R.color.sub_trial_bg, R.color.sub_trial_text)

            // A missing label or time is dropped; with both missing the text is empty.
            slot.text = listOfNotNull(booking.slot?.label, booking.slot?.slot_time).joinToString(" · ")
            // The date may be absent, but the party text is always present, with a null size shown
            // as 0.
            meta.text = listOfNotNull(
                booking.booking_date,
                ctx.getString(R.string.booking_party, booking.party_size ?: 0)
            ).joinToString("  ·  ")

            // Offer only the actions that make sense for the current status.
            confirmBtn.visibility = if (booking.status == "confirmed") View.GONE else View.VISIBLE
            // Any status other than these two leaves both buttons visible.
            cancelBtn.visibility = if (booking.status == "cancelled") View.GONE else View.VISIBLE
            // Rebound on each bind so that a recycled row reports the id of the booking it now
            // shows.
            confirmBtn.setOnClickListener { onStatus(booking.id, "confirmed") }
            cancelBtn.setOnClickListener { onStatus(booking.id, "cancelled") }
        }
    }
}
