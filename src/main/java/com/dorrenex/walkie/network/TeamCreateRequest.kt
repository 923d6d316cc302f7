/*
 * Requires a team name and manager id; members default to an empty list, and the channel id is
 * optional.
 */
package com.dorrenex.walkie.network

data class TeamCreateRequest(
    val name: String,
    val manager_id: Int,
    val member_ids: List<Int> = emptyList(),
    val communication_channel_id: Int? = null,
)
