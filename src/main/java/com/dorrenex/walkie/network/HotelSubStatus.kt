/*
 * Pairs a hotel id and role with an active flag and optional subscription details.
 */
package com.dorrenex.walkie.network

/**
 * Only contact_email and back_office_url have defaults, both null.
 */
data class HotelSubStatus(
    val hotel_id: Int,
    val role: String?,
    val active: Boolean,
    val subscription: SubscriptionInfo?,
    val contact_email: String? = null,
    val back_office_url: String? = null,
)
