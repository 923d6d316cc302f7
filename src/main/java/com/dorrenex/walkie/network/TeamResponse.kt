/*
 * Wraps exactly one TeamGroup in a team property that cannot be null.
 */
package com.dorrenex.walkie.network

data class TeamResponse(
    val team: TeamGroup
)
