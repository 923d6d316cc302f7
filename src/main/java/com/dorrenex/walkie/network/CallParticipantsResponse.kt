/*
 * Bundles CallParticipant entries with a nullable status, an is_group flag that defaults to false,
 * and a nullable group_name.
 */
package com.dorrenex.walkie.network

data class CallParticipantsResponse(
    val participants: List<CallParticipant> = emptyList(),
    val status: String? = null,
    val is_group: Boolean = false,
    val group_name: String? = null,
)
