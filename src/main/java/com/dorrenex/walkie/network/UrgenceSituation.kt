/*
 * Holds one situation; id is required, title_translations defaults to an empty map and is_active
 * to true.
 */
package com.dorrenex.walkie.network

data class UrgenceSituation(
    val id: Int,
    val title: String? = null,
    val title_translations: Map<String, String> = emptyMap(),
    val sort_order: Int = 0,
    val is_active: Boolean = true
)
