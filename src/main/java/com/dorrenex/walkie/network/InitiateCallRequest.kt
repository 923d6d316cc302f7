/*
 * Carries just the integer id of the user that a call targets.
 */
package com.dorrenex.walkie.network

data class InitiateCallRequest(
    val target_user_id: Int
)
