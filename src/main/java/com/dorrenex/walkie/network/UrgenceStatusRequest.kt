/*
 * Carries a single status string that every caller must supply, since it has no default.
 */
package com.dorrenex.walkie.network

data class UrgenceStatusRequest(
    val status: String
)
