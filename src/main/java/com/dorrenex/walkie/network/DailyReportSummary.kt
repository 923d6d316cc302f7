/*
 * Holds one day's tallies of orders, reclamations, urgences and feedbacks; any count not supplied
 * defaults to zero.
 */
package com.dorrenex.walkie.network

data class DailyReportSummary(val id: Int = 0, val date: String? = null, val orders: Int = 0, val reclamations: Int = 0, val urgences: Int = 0, val feedbacks: Int = 0)
