/*
 * Wraps a channel list with an optional notice, a channel_switching flag defaulting false, and one
 * named notice constant.
 */
package com.dorrenex.walkie.network

data class ChannelsResponse(
    val channels: List<Channel>,
    val notice: String? = null,
    val channel_switching: Boolean = false
) {
    companion object {
        const val NOTICE_CONTACT_MANAGER = "contact_manager"
    }
}
