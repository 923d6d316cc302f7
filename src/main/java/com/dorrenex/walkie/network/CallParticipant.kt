/*
 * Holds one participant with a required id, a nullable name and status, and an initiator flag that
 * defaults to false.
 */
package com.dorrenex.walkie.network

data class CallParticipant(
    val id: Int,
    val name: String? = null,
    val status: String? = null,
    val initiator: Boolean = false,
)
