/*
 * Count defaults to zero; average rating stays null when absent.
 */
package com.dorrenex.walkie.network

data class FeedbackStat(
    val count: Int = 0,
    val avg_rating: Double? = null
)
