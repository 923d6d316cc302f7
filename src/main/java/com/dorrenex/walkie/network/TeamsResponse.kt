/*
 * Wraps a list of TeamGroup values, which is empty when none are given.
 */
package com.dorrenex.walkie.network

data class TeamsResponse(
    val teams: List<TeamGroup> = emptyList()
)
