/*
 * Records a picked channel's id in a shared holder and shows its label on a row, or the no-channel
 * text when null.
 */
package com.dorrenex.walkie.ui

import android.widget.TextView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.ManagedChannel
import kotlin.jvm.internal.Ref

private class ChannelPickedHandler(
    private val channelId: Ref.ObjectRef<Int?>,
    private val channelRow: TextView,
    private val activity: UsersActivity,
) : (ManagedChannel?) -> Unit {
    override fun invoke(channel: ManagedChannel?) {
        // Null clears the stored id.
        channelId.element = channel?.id
        channelRow.text = channel?.let { activity.channelLabel(it.name, it.is_active) } ?: activity.getString(R.string.team_no_channel)
    }
}
