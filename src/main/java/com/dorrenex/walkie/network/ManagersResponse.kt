/*
 * Wraps a list of TeamManager entries, empty when none is given.
 */
package com.dorrenex.walkie.network

data class ManagersResponse(val managers: List<TeamManager> = emptyList())
