/*
 * Lists services together with active_languages, and both default to empty lists.
 */
package com.dorrenex.walkie.network

data class ServicesResponse(
    val services: List<Service> = emptyList(),
    val active_languages: List<String> = emptyList()
)
