/*
 * Ties a channel_id to a count, default 0, and a users list, default empty.
 */
package com.dorrenex.walkie.network

data class ChannelPresenceInfo(
    val channel_id: Int,
    val count: Int = 0,
    val users: List<VoiceParticipant> = emptyList()
)
