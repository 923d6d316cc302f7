package com.dorrenex.walkie.network

/**
 * Rapport quotidien.
 */
data class DailyReport(
    val id:              Int                 = 0,
    val date:            String?             = null,
    val weekday:         String?             = null,
    val metrics:         ReportMetrics       = ReportMetrics(),
    val compare:         Map<String, ReportCompare> = emptyMap(),
    val snapshot:        ReportSnapshot      = ReportSnapshot(),
    val team:            ReportTeam          = ReportTeam(),
    val top_rooms:       List<TopRoom>       = emptyList(),
    val trend14:         List<TrendPoint>    = emptyList(),
    val bars7:           List<ReportBar>     = emptyList(),
    val orders_by_status: Map<String, Int>  = emptyMap(),
    val generated_at:    String?             = null,
)
