/*
 * Holds a list of hotels, plus a language list and a create-hotel flag that default to empty and
 * false.
 */
package com.dorrenex.walkie.network

data class HotelsResponse(
    val hotels: List<Hotel>,
    val available_languages: List<ApiLanguage> = emptyList(),
    val can_create_hotel: Boolean = false
)
