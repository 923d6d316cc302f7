/*
 * Pairs an optional service with optional heard text; the quantity defaults to one.
 */
package com.dorrenex.walkie.network

data class DraftItem(
    val service: DraftService? = null,
    val heard: String? = null,
    val quantity: Int = 1,
)
