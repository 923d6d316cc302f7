/*
 * Wraps a single CreatedVoiceOrder in one field named order, and holds nothing else.
 */
package com.dorrenex.walkie.network

data class VoiceOrderCreatedResponse(val order: CreatedVoiceOrder)
