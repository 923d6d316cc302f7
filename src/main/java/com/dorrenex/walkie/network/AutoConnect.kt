package com.dorrenex.walkie.network

// ════════════════════════════════════════════════════════════════════════
// AUTO-CONNEXION
// ════════════════════════════════════════════════════════════════════════

data class AutoConnect(
    val enabled: Boolean = false,
    val channel_id: Int? = null,
    val channel_name: String? = null,
)
