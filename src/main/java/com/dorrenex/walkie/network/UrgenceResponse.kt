/*
 * Wraps a single UrgenceItem under the urgence field, which has no default.
 */
package com.dorrenex.walkie.network

data class UrgenceResponse(
    val urgence: UrgenceItem
)
