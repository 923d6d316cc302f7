package com.dorrenex.walkie.network

/**
 * Mensaje de la conversación 1-a-1. `type` indica el tipo de mensaje:
 * "text" y "image" se distinguen con isText / isImage.
 */
data class VoiceMsg(
    val id: Int,
    val sender_id: Int? = null,
    val sender_name: String? = null,
    val is_sender: Boolean = false,
    val played: Boolean = false,
    val type: String? = null,
    val body: String? = null,
    val mime_type: String? = null,
    val duration_ms: Int? = null,
    val audio_url: String? = null,
    val image_url: String? = null,
    val created_at: String? = null,
) {
    /**
     * Exact, case-sensitive matches: a null or any other type makes both false, so that message is
     * neither text nor image.
     */
    val isText: Boolean get() = type == "text"
    val isImage: Boolean get() = type == "image"
}
