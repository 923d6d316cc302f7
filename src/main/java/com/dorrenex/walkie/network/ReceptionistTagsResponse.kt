/*
 * Wraps a list of ReceptionistTag values that defaults to an empty list rather than null.
 */
package com.dorrenex.walkie.network

data class ReceptionistTagsResponse(
    val tags: List<ReceptionistTag> = emptyList(),
)
