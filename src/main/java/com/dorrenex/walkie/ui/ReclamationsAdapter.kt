/*
 * A RecyclerView adapter that shows reclamation records as cards. A caller hands in a list through
 * submit, which redraws every row. Each bind passes the adapter's coroutine scope, token and two
 * callbacks into VH.bind. VH.bind fills the text views and picks pill colours from the priority
 * and status strings. It then hands the photo strip to AuthImageLoader and ties a row tap to
 * onClick.
 */
package com.dorrenex.walkie.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.ReclamationItem
import com.dorrenex.walkie.util.AuthImageLoader
import com.dorrenex.walkie.util.TimeText

/**
 * Fiche réclamation : sujet, priorité, type/chambre/client, statut, texte,
 * nombre de commentaires et vignettes photo chargées avec le jeton (AuthImageLoader).
 * Tap → onClick.
 */
class ReclamationsAdapter(
    private val scope: LifecycleCoroutineScope,
    private val token: String?,
    private val onPhoto: (String) -> Unit,
    private val onClick: (ReclamationItem) -> Unit
) : RecyclerView.Adapter<ReclamationsAdapter.VH>() {

    /**
     * Starts empty, so the list shows no rows until submit is called.
     */
    private var items: List<ReclamationItem> = emptyList()

    /**
     * Keeps the given list as is and calls notifyDataSetChanged, so every visible row is rebound
     * with no per-item diffing.
     */
    fun submit(list: List<ReclamationItem>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_reclamation, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The same scope, token and callbacks go to every row; only the item changes.
        holder.bind(items[position], onClick, scope, token, onPhoto)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Looks up each view once per holder, and then reuses them as the holder is recycled.
     */
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val subject: TextView = itemView.findViewById(R.id.recSubject)
        private val priority: TextView = itemView.findViewById(R.id.recPriority)
        private val meta: TextView = itemView.findViewById(R.id.recMeta)
        private val description: TextView = itemView.findViewById(R.id.recDescription)
        private val photos: LinearLayout = itemView.findViewById(R.id.recPhotos)
        private val status: TextView = itemView.findViewById(R.id.recStatus)
        private val comments: TextView = itemView.findViewById(R.id.recComments)
        private val time: TextView = itemView.findViewById(R.id.recTime)

        fun bind(
            r: ReclamationItem,
            onClick: (ReclamationItem) -> Unit,
            scope: LifecycleCoroutineScope,
            token: String?,
            onPhoto: (String) -> Unit
        ) {
            val ctx = itemView.context

            // A null subject shows a dash rather than a blank.
            subject.text = r.subject ?: "—"

            // Capitalises only the first letter, so "high" shows as "High" and a null priority
            // shows empty text.
            priority.text = (r.priority ?: "").replaceFirstChar { c -> c.uppercase() }
            // Matching ignores case, so "URGENT" gets the urgent colours; null or any unlisted
            // value falls to the default pair.
            val (bg, text) = when ((r.priority ?: "").lowercase()) {
                "urgent" -> R.color.sub_expired_bg to R.color.sub_expired_text
                "high" -> R.color.role_manager_bg to R.color.role_manager_text
                "medium" -> R.color.sub_trial_bg to R.color.sub_trial_text
                else -> R.color.role_default_bg to R.color.role_default_text
            }
            StatusUi.tintPill(priority, bg, text)

            // Null parts are dropped, so a type "noise" with room 12 and no guest gives two parts
            // joined by one separator.
            meta.text = listOfNotNull(
                r.type?.replaceFirstChar { c -> c.uppercase() },
                r.room?.number?.let { ctx.getString(R.string.order_room, it) },
                r.guest_name
            ).joinToString("  ·  ")

            description.text = r.description ?: ""

            // Only the exact string "closed" counts as closed; any other status, null included,
            // shows as pending.
            val closed = r.status == "closed"
            status.text = ctx.getString(if (closed) R.string.reclamation_closed else R.string.reclamation_pending)
            if (closed) {
                StatusUi.tintPill(status, R.color.role_default_bg, R.color.role_default_text)
            } else {
                StatusUi.tintPill(status, R.color.status_new_bg, R.color.status_new_text)
            }

            // A count of zero or less leaves the label blank.
            comments.text = if (r.comments_count > 0) "💬 ${r.comments_count}" else ""
            time.text = TimeText.stamp(r.created_at)

            AuthImageLoader.renderThumbnails(photos, r.photos, token, scope, onPhoto)
            // The listener is set again on each bind, so a recycled row reports its current item.
            itemView.setOnClickListener { onClick(r) }
        }
    }
}
