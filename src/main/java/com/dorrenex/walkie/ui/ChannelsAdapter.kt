/*
 * Turns a list of ManagedChannel values into RecyclerView rows. Each row shows a coloured tile,
 * the name with an optional pin icon, a description, an access summary, team names and an active
 * switch. submit swaps in a new list and redraws every row. onBindViewHolder passes each row's
 * channel and both callbacks to VH.bind, which sends row taps to onClick and switch flips to
 * onActiveChanged.
 */
package com.dorrenex.walkie.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.ManagedChannel

/** Channel list — one row per channel, with a live on/off toggle. The switch is
 *  listener-swapped around bind so recycling can't fire a phantom update. */
class ChannelsAdapter(
    private val onClick: (ManagedChannel) -> Unit,
    private val onActiveChanged: (ManagedChannel, Boolean) -> Unit,
) : RecyclerView.Adapter<ChannelsAdapter.VH>() {

    /**
     * Each child view is looked up once per holder, so bind only sets values.
     */
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tile: View = itemView.findViewById(R.id.channelTile)
        private val glyph: ImageView = itemView.findViewById(R.id.channelGlyph)
        private val name: TextView = itemView.findViewById(R.id.channelName)
        private val description: TextView = itemView.findViewById(R.id.channelDescription)
        private val access: TextView = itemView.findViewById(R.id.channelAccess)
        private val teams: TextView = itemView.findViewById(R.id.channelTeams)
        private val active: SwitchCompat = itemView.findViewById(R.id.channelActive)

        fun bind(
            channel: ManagedChannel,
            onClick: (ManagedChannel) -> Unit,
            onActiveChanged: (ManagedChannel, Boolean) -> Unit,
        ) {
            val ctx = itemView.context

            ChannelUi.paintTile(tile, glyph, channel.color)
            name.text = channel.name ?: "—"
            name.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0,
                if (channel.is_pinned) R.drawable.ic_pin else 0, 0,
            )
            description.text = channel.description
            description.visibility = if (channel.description.isNullOrBlank()) View.GONE else View.VISIBLE
            access.text = ChannelUi.accessSummary(ctx, channel)

            // A null teams list, or one whose teams all have null names, gives an empty list, and
            // the teams line is then hidden.
            val teamNames = channel.teams?.mapNotNull { it.name } ?: emptyList()
            teams.text = ctx.getString(R.string.channel_teams, teamNames.joinToString(", "))
            teams.visibility = if (teamNames.isEmpty()) View.GONE else View.VISIBLE

            // An inactive channel is drawn faded.
            val faded = if (channel.is_active) 1.0f else 0.5f
            // The switch keeps full opacity, so it stays readable on a faded row.
            listOf(tile, name, description, access, teams).forEach { it.alpha = faded }

            active.setOnCheckedChangeListener(null)
            active.isChecked = channel.is_active
            // The lambda captures this bind's channel, so a flip reports the channel the row shows
            // now. The adapter's list is not changed here; the caller decides what to do with
            // isOn.
            active.setOnCheckedChangeListener { _, isOn -> onActiveChanged(channel, isOn) }

            itemView.setOnClickListener { onClick(channel) }
        }
    }

    private var channels: List<ManagedChannel> = emptyList()

    /**
     * The list reference is stored as given. notifyDataSetChanged rebinds every visible row, with
     * no per-item animation.
     */
    fun submit(list: List<ManagedChannel>) {
        channels = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_channel_config, parent, false))

    override fun getItemCount(): Int = channels.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(channels[position], onClick, onActiveChanged)
    }
}
