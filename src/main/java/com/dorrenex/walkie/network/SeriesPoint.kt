/*
 * One point with a nullable d and two counts that default to zero.
 */
package com.dorrenex.walkie.network

data class SeriesPoint(
    val d: String? = null,
    val orders: Int = 0,
    val reclamations: Int = 0
)
