/*
 * Pairs an existing call's string id with a target user's integer id, and both are required.
 */
package com.dorrenex.walkie.network

data class InviteCallRequest(
    val call_id: String,
    val target_user_id: Int
)
