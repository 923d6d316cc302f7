/*
 * Carries a single status string, which has no default and must be supplied.
 */
package com.dorrenex.walkie.network

data class BookingStatusRequest(
    val status: String
)
