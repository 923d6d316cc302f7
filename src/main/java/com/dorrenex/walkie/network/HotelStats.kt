/*
 * Holds one hotel statistics snapshot: a period label, time series, weekly buckets, per-category
 * counts, standout members and feedback.
 */
package com.dorrenex.walkie.network

/**
 * Every property has a default, so HotelStats() yields null labels, empty lists and
 * default-constructed count objects.
 */
data class HotelStats(
    val period: String? = null,
    val generated_at: String? = null,
    val series: List<SeriesPoint> = emptyList(),
    val weekly: List<WeekBucket> = emptyList(),
    val trend: List<TrendPoint> = emptyList(),
    val orders: StatCount = StatCount(),
    val reservations: StatCount = StatCount(),
    val reclamations: ReclamationStats = ReclamationStats(),
    val urgences: StatCount = StatCount(),
    val best_member: BestMember? = null,
    val fastest_member: FastestMember? = null,
    val feedback: FeedbackStat = FeedbackStat(),
)
