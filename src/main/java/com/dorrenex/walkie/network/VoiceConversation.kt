package com.dorrenex.walkie.network

/**
 * Resumen de un hilo de chat 1-a-1 con otro usuario: último mensaje y
 * número de mensajes sin leer.
 */
data class VoiceConversation(
    val user_id: Int,
    val user_name: String? = null,
    val last_message_at: String? = null,
    val last_message_is_sender: Boolean = false,
    val unread_count: Int = 0,
)
