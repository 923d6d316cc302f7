/*
 * Holds one reclamation record; every field has a default, so id falls back to 0 and has_audio to
 * false.
 */
package com.dorrenex.walkie.network

data class UrgenceReclamation(
    val id: Int = 0,
    val subject: String? = null,
    val description: String? = null,
    val priority: String? = null,
    val type: String? = null,
    val guest_name: String? = null,
    val room_number: String? = null,
    val has_audio: Boolean = false,
    val audio_url: String? = null
)
