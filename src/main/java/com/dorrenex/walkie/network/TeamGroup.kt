/*
 * Describes a team by id and name; members_count is stored separately and is not computed from the
 * members list.
 */
package com.dorrenex.walkie.network

data class TeamGroup(
    val id: Int,
    val name: String,
    val manager: TeamManager? = null,
    val members: List<TeamMember> = emptyList(),
    val members_count: Int = 0,
    val communication_channel: TeamChannel? = null,
)
