/*
 * Holds a nullable type string and a nullable day count, neither with a default.
 */
package com.dorrenex.walkie.network

data class SubscriptionInfo(
    val type: String?,
    val days_remaining: Int?,
)
