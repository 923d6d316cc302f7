/*
 * Carries the list of integer member ids that a team update is built from.
 */
package com.dorrenex.walkie.network

data class TeamUpdateRequest(val member_ids: List<Int>)
