/*
 * Groups report totals for orders, reclamations, urgences, reservations and feedback, each paired
 * with an optional average.
 */
package com.dorrenex.walkie.network

/**
 * Every count defaults to zero, while each average is a nullable Double that defaults to null.
 */
data class ReportMetrics(
    val orders_created: Int = 0, val orders_delivered: Int = 0, val orders_avg_minutes: Double? = null,
    val reclamations_opened: Int = 0, val reclamations_closed: Int = 0, val reclamations_avg_minutes: Double? = null,
    val urgences_declared: Int = 0, val urgences_closed: Int = 0, val urgences_avg_minutes: Double? = null,
    val reservations: Int = 0, val feedback_count: Int = 0, val feedback_avg_rating: Double? = null
)
