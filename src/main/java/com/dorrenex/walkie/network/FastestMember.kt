/*
 * Holds a user's order count and an average in minutes that may be null.
 */
package com.dorrenex.walkie.network

data class FastestMember(
    val user_id: Int = 0,
    val name: String? = null,
    val avg_minutes: Double? = null,
    val orders: Int = 0,
)
