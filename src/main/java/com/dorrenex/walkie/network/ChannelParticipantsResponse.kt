/*
 * Holds a list of ChannelPresenceInfo entries that is empty when none is passed.
 */
package com.dorrenex.walkie.network

data class ChannelParticipantsResponse(
    val channels: List<ChannelPresenceInfo> = emptyList()
)
