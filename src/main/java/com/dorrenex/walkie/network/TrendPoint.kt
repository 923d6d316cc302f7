/*
 * Holds one labelled point of a trend, with order and reclamation counts that each default to
 * zero.
 */
package com.dorrenex.walkie.network

data class TrendPoint(
    val label: String? = null,
    val orders: Int = 0,
    val reclamations: Int = 0
)
