/*
 * Binds the dashboard category cards into a RecyclerView grid, with an optional count badge on
 * each card. The badge map is keyed by option key and replaced as a whole through setBadges, which
 * rebinds every card. onBindViewHolder looks up each option's count, using 0 when the key is
 * missing, and VH.bind shows that count, capped at 99+, or hides the badge.
 */
package com.dorrenex.walkie.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R

class DashboardAdapter(
    private val options: List<DashboardOption>,
    private val onClick: (DashboardOption) -> Unit
) : RecyclerView.Adapter<DashboardAdapter.VH>() {

    // Live count shown as a badge per option key; missing key = no badge.
    private var badges: Map<String, Int> = emptyMap()

    /**
     * notifyDataSetChanged rebinds every card, so cards whose key was dropped from the new map
     * lose their badge.
     */
    fun setBadges(newBadges: Map<String, Int>) {
        badges = newBadges
        notifyDataSetChanged()
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.optIcon)
        private val title: TextView = itemView.findViewById(R.id.optTitle)
        private val subtitle: TextView = itemView.findViewById(R.id.optSubtitle)
        private val badge: TextView = itemView.findViewById(R.id.optBadge)

        fun bind(opt: DashboardOption, count: Int, onClick: (DashboardOption) -> Unit) {
            val ctx = itemView.context
            title.setText(opt.title)
            subtitle.setText(opt.subtitle)
            icon.setImageResource(opt.icon)
            // Same tint on every category icon.
            icon.setColorFilter(ContextCompat.getColor(ctx, R.color.on_primary))

            // Zero, a negative value or a missing key hides the badge; for example 7 shows "7" and
            // 150 shows "99+".
            if (count > 0) {
                badge.visibility = View.VISIBLE
                badge.text = if (count > 99) "99+" else count.toString()
            } else {
                badge.visibility = View.GONE
            }

            // The listener is set again on each bind because recycled holders may show a different
            // option.
            itemView.setOnClickListener { onClick(opt) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard, parent, false))

    override fun getItemCount() = options.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val opt = options[position]
        // A key missing from the map becomes 0, which hides the badge.
        holder.bind(opt, badges[opt.key] ?: 0, onClick)
    }
}
