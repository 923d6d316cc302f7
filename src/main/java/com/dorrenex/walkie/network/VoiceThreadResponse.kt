/*
 * Holds a list of VoiceMsg that defaults to an empty list when omitted.
 */
package com.dorrenex.walkie.network

data class VoiceThreadResponse(val voice_messages: List<VoiceMsg> = emptyList())
