/*
 * Fills a RecyclerView with hotel users. submit swaps in a whole list, onCreateViewHolder inflates
 * one row layout, and onBindViewHolder passes the user at that position and the four callbacks
 * into VH.bind. The optional callbacks decide which row controls appear: a null onQr hides the QR
 * button, a null onToggle leaves the status pill inert, and a null onContacts hides the contacts
 * button. Holders are reused, so bind rewrites each view's text, visibility and listeners on every
 * call instead of trusting what the row showed before.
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
import com.dorrenex.walkie.network.HotelUser

/**
 * The user row's actions render as icon buttons packed into one horizontal row:
 *
 *   • [qr]       — the staff QR button, shown when a QR action is supplied.
 *   • [contacts] — book + badge (count), shown for users who can manage contacts
 *                  when a contacts action is supplied.
 *   • status     — the Active/Inactive pill, tappable to toggle.
 */
class UsersAdapter(
    private val onClick: (HotelUser) -> Unit,
    private val onQr: ((HotelUser) -> Unit)? = null,
    private val onToggle: ((HotelUser) -> Unit)? = null,
    private val onContacts: ((HotelUser) -> Unit)? = null,
) : RecyclerView.Adapter<UsersAdapter.VH>() {

    private var users: List<HotelUser> = emptyList()

    /**
     * Replaces the list reference wholesale and redraws every row, with no diffing, so an empty
     * list simply clears the view.
     */
    fun submit(list: List<HotelUser>) {
        users = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_user, parent, false)
        return VH(v)
    }

    override fun getItemCount() = users.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(users[position], onClick, onQr, onToggle, onContacts)
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.userName)
        private val email: TextView = itemView.findViewById(R.id.userEmail)
        private val role: TextView = itemView.findViewById(R.id.userRole)
        private val status: TextView = itemView.findViewById(R.id.userStatus)
        private val reception: TextView = itemView.findViewById(R.id.userReception)
        private val qr: ImageButton = itemView.findViewById(R.id.userQr)
        private val contactsWrap: FrameLayout = itemView.findViewById(R.id.userContactsWrap)
        private val contacts: ImageButton = itemView.findViewById(R.id.userContacts)
        private val contactsBadge: TextView = itemView.findViewById(R.id.userContactsBadge)

        fun bind(
            user: HotelUser,
            onClick: (HotelUser) -> Unit,
            onQr: ((HotelUser) -> Unit)?,
            onToggle: ((HotelUser) -> Unit)?,
            onContacts: ((HotelUser) -> Unit)?,
        ) {
            val ctx = itemView.context
            name.text = user.name
            itemView.findViewById<TextView>(R.id.avatar).text = initialsOf(user.name)

            email.text = user.email ?: ""
            // Null and blank emails both hide the line, so a whitespace-only email leaves no empty
            // gap.
            email.visibility = if (user.email.isNullOrBlank()) View.GONE else View.VISIBLE

            // A missing role reads as "Staff"; only the first character is capitalised, so
            // "manager" shows as "Manager".
            role.text = (user.role ?: "staff").replaceFirstChar { it.uppercase() }
            // The role is lower-cased before matching, so "Owner" and "OWNER" both get owner
            // colours, while a null or unknown role such as "staff" falls to the default pair.
            val (rbg, rtx) = when ((user.role ?: "").lowercase()) {
                "owner" -> R.color.role_owner_bg to R.color.role_owner_text
                "manager" -> R.color.role_manager_bg to R.color.role_manager_text
                else -> R.color.role_default_bg to R.color.role_default_text
            }
            StatusUi.tintPill(role, rbg, rtx)

            // Reception tag badge. Shows only for users who have a receptionist tag;
            // an inactive tag gets a "⏳" marker.
            val hasTag = user.receptionist_tag != null
            reception.visibility = if (hasTag) View.VISIBLE else View.GONE
            if (hasTag) {
                // Copied into a local so the compiler can treat it as non-null after the check.
                val tag = user.receptionist_tag
                reception.text = if (tag != null && tag.is_active) {
                    ctx.getString(R.string.reception_tag_badge)
                } else {
                    ctx.getString(R.string.reception_tag_badge) + " ⏳"
                }
                StatusUi.tintPill(reception, R.color.role_manager_bg, R.color.role_manager_text)
            }

            status.text = ctx.getString(if (user.is_active) R.string.active else R.string.inactive)
            // The pill background is set again on every bind before tinting, so each row starts
            // from the same drawable.
            status.setBackgroundResource(R.drawable.pill)
            val (sbg, stx) = if (user.is_active) {
                R.color.role_default_bg to R.color.role_default_text
            } else {
                R.color.sub_expired_bg to R.color.sub_expired_text
            }
            StatusUi.tintPill(status, sbg, stx)
            // The status pill toggles Active/Inactive straight from the list.
            if (onToggle != null) {
                status.isClickable = true
                status.setOnClickListener { onToggle(user) }
            } else {
                // Clearing both the flag and the listener stops a reused row from still toggling
                // the user it showed earlier.
                status.isClickable = false
                status.setOnClickListener(null)
            }

            // The staff QR button shows whenever a QR action is supplied.
            if (onQr != null) {
                qr.visibility = View.VISIBLE
                qr.setOnClickListener { onQr(user) }
            } else {
                qr.visibility = View.GONE
            }

            // The multi-contact collaboration manager, with a count badge.
            if (onContacts != null && user.can_manage_contacts) {
                contactsWrap.visibility = View.VISIBLE
                contacts.setOnClickListener { onContacts(user) }
                // A null contacts list counts as zero; for example, three contacts show "3" on a
                // visible badge, and zero contacts hide the badge.
                val count = (user.contacts ?: emptyList()).size
                contactsBadge.visibility = if (count > 0) View.VISIBLE else View.GONE
                contactsBadge.text = count.toString()
                // mutate() gives this badge its own drawable state, so the tint does not spread to
                // other views drawing the same resource.
                if (count > 0) contactsBadge.background.mutate().setTint(
                    ctx.getColor(R.color.warning),
                )
            } else {
                // Hides the whole wrapper, badge included, and drops the listener so a reused row
                // cannot open the previous user's contacts.
                contactsWrap.visibility = View.GONE
                contacts.setOnClickListener(null)
            }

            // Set on every bind so the row click captures the user shown now, not one from an
            // earlier position.
            itemView.setOnClickListener { onClick(user) }
        }
    }
}
