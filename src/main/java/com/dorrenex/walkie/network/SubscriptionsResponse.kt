package com.dorrenex.walkie.network

// ─────────────────────────────────────────────────────────────────────────────
//  Subscriptions
// ─────────────────────────────────────────────────────────────────────────────

data class SubscriptionsResponse(
    val hotels: List<HotelSubStatus>,
)
