/*
 * Aggregate reclamation counts default to 0, but avg_minutes stays null when absent.
 */
package com.dorrenex.walkie.network

data class ReclamationStats(
    val total: Int = 0,
    val closed: Int = 0,
    val open: Int = 0,
    val avg_minutes: Double? = null,
    val top_rooms: List<TopRoom> = emptyList()
)
