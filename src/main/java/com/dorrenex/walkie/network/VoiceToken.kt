/*
 * Only provider and token are required; url, room, identity and uid allow null.
 */
package com.dorrenex.walkie.network

data class VoiceToken(
    val provider: String,
    val url: String?,
    val room: String?,
    val token: String,
    val identity: String?,
    val uid: Int?,
)
