/*
 * Wraps a list of daily report summaries, which is empty when none is supplied.
 */
package com.dorrenex.walkie.network

data class DailyReportsResponse(val reports: List<DailyReportSummary> = emptyList())
