package com.dorrenex.walkie.network

// ════════════════════════════════════════════════════════════════════════
// URGENCES
// ════════════════════════════════════════════════════════════════════════

data class ActiveUrgencesResponse(val urgences: List<UrgenceItem> = emptyList())
