package com.dorrenex.walkie.network

/**
 * Commentaire d'une réclamation (texte ou vocal).
 */
data class ReclamationComment(
    val id: Int,
    val body: String? = null,
    val author: String? = null,
    val has_voice: Boolean = false,
    val audio_url: String? = null,
    val duration_ms: Int? = null,
    val created_at: String? = null,
)
