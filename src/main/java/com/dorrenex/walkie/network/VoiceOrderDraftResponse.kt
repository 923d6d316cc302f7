/*
 * Wraps a single VoiceOrderDraft in a field named draft, which cannot be null.
 */
package com.dorrenex.walkie.network

data class VoiceOrderDraftResponse(val draft: VoiceOrderDraft)
