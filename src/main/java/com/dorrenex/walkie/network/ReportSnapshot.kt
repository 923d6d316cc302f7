/*
 * Holds three current counts of pending or open items, each defaulting to zero.
 */
package com.dorrenex.walkie.network

data class ReportSnapshot(val orders_pending: Int = 0, val reclamations_open: Int = 0, val urgences_pending: Int = 0)
