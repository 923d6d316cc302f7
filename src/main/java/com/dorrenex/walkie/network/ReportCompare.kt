/*
 * Holds five optional numbers, each null unless given.
 */
package com.dorrenex.walkie.network

data class ReportCompare(
    val value: Double? = null,
    val prev_day: Double? = null,
    val last_week: Double? = null,
    val avg7: Double? = null,
    val delta_pct: Double? = null,
)
