/*
 * Holds an optional label and three counts, each defaulting to zero.
 */
package com.dorrenex.walkie.network

data class ReportBar(
    val label: String? = null,
    val urgences: Int = 0,
    val urgences_closed: Int = 0,
    val feedbacks: Int = 0,
)
