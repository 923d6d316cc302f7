/*
 * Holds a string-to-string title map with an optional sort order and active flag.
 */
package com.dorrenex.walkie.network

data class SituationRequest(
    val title: Map<String, String>,
    val sort_order: Int? = null,
    val is_active: Boolean? = null,
)
