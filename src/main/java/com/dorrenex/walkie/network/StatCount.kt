/*
 * Pairs a total count defaulting to zero with an optional average in minutes.
 */
package com.dorrenex.walkie.network

data class StatCount(val total: Int = 0, val avg_minutes: Double? = null)
