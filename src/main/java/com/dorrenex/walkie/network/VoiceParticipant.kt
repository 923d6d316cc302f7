/*
 * Pairs a required Int id with a name that may be null.
 */
package com.dorrenex.walkie.network

data class VoiceParticipant(val id: Int, val name: String?)
