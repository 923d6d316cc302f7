package com.dorrenex.walkie.network

// Request/Response models

data class IncomingCallResponse(
    val call: IncomingCall? = null
)
