/*
 * Displays a flat list of team headers and member rows in a RecyclerView, choosing each row's
 * layout from the item's subtype. The caller replaces the whole list through submit, which
 * triggers a full rebind. Each bind wires row taps back to the constructor callbacks. Headers
 * report their key on tap and offer a team menu only for positive keys when onTeamMenu is
 * supplied. Member rows show the move and contacts buttons only when the matching callback is
 * given.
 */
package com.dorrenex.walkie.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.TeamMember

/**
 * Grouped team directory. Renders a flat list of [TeamListItem] headers and members and
 * reports taps through the given callbacks.
 */
class TeamGroupedAdapter(
    private val onToggle: (Int) -> Unit,
    private val onMove: ((TeamMember, Int?) -> Unit)?,
    private val onContacts: ((TeamMember) -> Unit)? = null,
    private val onTeamMenu: ((teamId: Int, teamName: String, anchor: View) -> Unit)? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder, so the
     * holder class always matches the item subtype at that position.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_MEMBER = 1
    }

    /**
     * Replaced wholesale by submit and never mutated in place.
     */
    private var items: List<TeamListItem> = emptyList()

    /**
     * notifyDataSetChanged rebinds every row, with no diffing or per-item animations, and an empty
     * list simply clears the view.
     */
    fun submit(list: List<TeamListItem>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Any item that is not a Header gets the member layout.
     */
    override fun getItemViewType(position: Int) =
        if (items[position] is TeamListItem.Header) TYPE_HEADER else TYPE_MEMBER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderVH(inflater.inflate(R.layout.item_team_header, parent, false))
        } else {
            MemberVH(inflater.inflate(R.layout.item_member, parent, false))
        }
    }

    /**
     * The casts hold because this holder was created from getItemViewType for the same position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is TeamListItem.Header -> (holder as HeaderVH).bind(item, onToggle, onTeamMenu)
            is TeamListItem.Member -> (holder as MemberVH).bind(item, onMove, onContacts)
        }
    }

    class HeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.teamCollapseIcon)
        private val name: TextView = itemView.findViewById(R.id.teamHeaderName)
        private val note: TextView = itemView.findViewById(R.id.teamHeaderChannel)
        private val count: TextView = itemView.findViewById(R.id.teamHeaderCount)
        private val menu: ImageButton = itemView.findViewById(R.id.teamHeaderMenu)

        fun bind(h: TeamListItem.Header, onToggle: (Int) -> Unit,
                 onTeamMenu: ((Int, String, View) -> Unit)?) {
            name.text = h.name
            count.text = h.count.toString()

            note.text = h.note
            // Only null hides the line, so an empty note string still leaves the view visible.
            note.visibility = if (h.note == null) View.GONE else View.VISIBLE
            note.setTextColor(ContextCompat.getColor(
                itemView.context, if (h.noteIsWarning) R.color.warning else R.color.text_muted))

            // Rotate the chevron: 0° when collapsed, 90° when expanded.
            icon.rotation = if (h.collapsed) 0f else 90f

            // Tapping anywhere on the header only reports its key. The caller must build a new
            // list with the flipped collapsed flag and pass it to submit for the chevron to
            // change.
            itemView.setOnClickListener { onToggle(h.key) }

            // Only positive keys are team ids, so a bucket header with key 0 or -1 never shows the
            // team menu.
            val real = h.key > 0
            if (onTeamMenu != null && real) {
                menu.visibility = View.VISIBLE
                // The button itself is passed as the anchor view along with the team's key and
                // name.
                menu.setOnClickListener { onTeamMenu(h.key, h.name, menu) }
            } else {
                menu.visibility = View.GONE
                // Holders are recycled, so clearing the listener stops a bucket header from
                // keeping a previous real team's callback.
                menu.setOnClickListener(null)
            }
        }
    }

    class MemberVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatar: TextView = itemView.findViewById(R.id.avatar)
        private val name: TextView = itemView.findViewById(R.id.memberName)
        private val email: TextView = itemView.findViewById(R.id.memberEmail)
        private val move: ImageButton = itemView.findViewById(R.id.memberMove)
        private val contactsWrap: FrameLayout = itemView.findViewById(R.id.memberContactsWrap)
        private val contacts: ImageButton = itemView.findViewById(R.id.memberContacts)
        private val contactsBadge: TextView = itemView.findViewById(R.id.memberContactsBadge)

        fun bind(
            m: TeamListItem.Member,
            onMove: ((TeamMember, Int?) -> Unit)?,
            onContacts: ((TeamMember) -> Unit)?
        ) {
            // A missing name falls back to the id, so id 42 shows "User 42", while the avatar
            // initials are computed from an empty string instead.
            name.text = m.member.name ?: "User ${m.member.id}"
            avatar.text = initialsOf(m.member.name ?: "")

            email.text = m.member.email ?: ""
            // A blank email such as "  " is still set as text but hidden.
            email.visibility = if (m.member.email.isNullOrBlank()) View.GONE else View.VISIBLE

            if (onMove != null) {
                move.visibility = View.VISIBLE
                move.setOnClickListener { onMove(m.member, m.teamId) }
            } else {
                move.visibility = View.GONE
            }

            // Per-member contact assignment, shown only when the member can manage contacts
            if (onContacts != null && m.member.can_manage_contacts) {
                contactsWrap.visibility = View.VISIBLE
                contacts.setOnClickListener { onContacts(m.member) }
                // A null contacts list counts as zero, which hides the badge and skips the tint.
                val n = (m.member.contacts ?: emptyList()).size
                contactsBadge.visibility = if (n > 0) View.VISIBLE else View.GONE
                contactsBadge.text = n.toString()
                // Warning-coloured badge when contacts are assigned
                if (n > 0) contactsBadge.background.mutate()
                    .setTint(itemView.context.getColor(R.color.warning))
            } else {
                contactsWrap.visibility = View.GONE
                contacts.setOnClickListener(null)
            }
        }
    }
}
