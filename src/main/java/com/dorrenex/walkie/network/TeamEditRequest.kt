/*
 * Every field defaults to null, so callers pass only the fields they set; NO_CHANNEL is the
 * constant zero.
 */
package com.dorrenex.walkie.network

data class TeamEditRequest(
    val name: String? = null,
    val manager_id: Int? = null,
    val communication_channel_id: Int? = null,
) {
    companion object {
        const val NO_CHANNEL = 0
    }
}
