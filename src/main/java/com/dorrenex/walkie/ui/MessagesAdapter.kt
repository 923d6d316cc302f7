/*
 * Binds a list of MessageRow entries to item_contact rows, one row per entry. submit swaps in the
 * whole list, and each bind fills the name, initials avatar, subtitle and unread badge. It also
 * points the message, call and optional contacts buttons at the constructor's callbacks for that
 * row. Because holders are recycled, bind sets every view's visibility and listener in both
 * branches, so a reused row never keeps state from an earlier one.
 */
package com.dorrenex.walkie.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorrenex.walkie.R

/**
 * Conversation list with message and call actions per row.
 *
 * [onPhones], when supplied, shows a contacts button on rows whose contacts
 * may be managed.
 */
class MessagesAdapter(
    private val onMessage: (MessageRow) -> Unit,
    private val onCall: (MessageRow) -> Unit,
    private val onPhones: ((MessageRow) -> Unit)? = null,
) : RecyclerView.Adapter<MessagesAdapter.VH>() {

    /**
     * Starts empty, so getItemCount is 0 until the first submit.
     */
    private var rows: List<MessageRow> = emptyList()

    /**
     * Stores the list as given and redraws every visible row, since there is no diffing between
     * the old and new lists.
     */
    fun submit(list: List<MessageRow>) {
        rows = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false))

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: VH, position: Int) =
        holder.bind(rows[position], onMessage, onCall, onPhones)

    /**
     * Looks up all child views once, when the holder is created, so bind only assigns values.
     */
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatar: TextView = itemView.findViewById(R.id.avatar)
        private val name: TextView = itemView.findViewById(R.id.contactName)
        private val subtitle: TextView = itemView.findViewById(R.id.contactSubtitle)
        private val badge: TextView = itemView.findViewById(R.id.contactBadge)
        private val msgBtn: ImageButton = itemView.findViewById(R.id.contactMessage)
        private val callBtn: ImageButton = itemView.findViewById(R.id.contactCall)
        private val phonesWrap: FrameLayout = itemView.findViewById(R.id.contactPhonesWrap)
        private val phonesBtn: ImageButton = itemView.findViewById(R.id.contactPhones)
        private val phonesBadge: TextView = itemView.findViewById(R.id.contactPhonesBadge)

        fun bind(
            row: MessageRow,
            onMessage: (MessageRow) -> Unit,
            onCall: (MessageRow) -> Unit,
            onPhones: ((MessageRow) -> Unit)?,
        ) {
            name.text = row.name
            avatar.text = initialsOf(row.name)
            subtitle.text = row.subtitle

            // Only a positive count shows the badge, so an unread of 3 shows "3", while 0 or less
            // hides it.
            if (row.unread > 0) {
                badge.visibility = View.VISIBLE
                badge.text = row.unread.toString()
            } else {
                badge.visibility = View.GONE
            }

            // Each bind replaces the listeners, so the closures capture this bind's row rather
            // than one the recycled view showed earlier.
            msgBtn.setOnClickListener { onMessage(row) }
            callBtn.setOnClickListener { onCall(row) }

            // The contacts control is shown only when a handler is given and
            // the row allows managing its contacts.
            if (onPhones != null && row.canManageContacts) {
                phonesWrap.visibility = View.VISIBLE
                phonesBtn.setOnClickListener { onPhones(row) }
                val count = row.contacts.size
                // With 2 contacts the badge shows "2". With none it is hidden, although its text
                // is still set to "0".
                phonesBadge.visibility = if (count > 0) View.VISIBLE else View.GONE
                phonesBadge.text = count.toString()
            } else {
                phonesWrap.visibility = View.GONE
                // Dropping the listener keeps a recycled row that is now hidden from holding a
                // handler for an old row.
                phonesBtn.setOnClickListener(null)
            }
            // Tapping anywhere on the row does the same as the message button.
            itemView.setOnClickListener { onMessage(row) }
        }
    }
}
