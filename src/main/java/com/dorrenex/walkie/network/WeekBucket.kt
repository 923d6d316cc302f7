package com.dorrenex.walkie.network

/** Counters for one week bucket. */
data class WeekBucket(
    val label: String? = null,
    val urgences_pending: Int = 0,
    val urgences_closed: Int = 0,
    val reclamations: Int = 0,
    val feedbacks: Int = 0,
)
