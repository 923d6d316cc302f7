package com.dorrenex.walkie.network

/**
 * Un appel d'urgence. Le type d'appel (call_type), les interventions
 * liees (reclamation/order/reservation), l'hotel emetteur, le vocal et
 * les etats (acknowledged / status / assigned_to) sont optionnels :
 * absents, ils restent null/faux.
 */
data class UrgenceItem(
    val id: Int,
    val hotel_id: Int = 0,
    val call_type: String? = null,
    val reclamation: UrgenceReclamation? = null,
    val order: UrgenceOrder? = null,
    val reservation: UrgenceReservation? = null,
    val hotel_name: String? = null,
    val declared_by: String? = null,
    val is_mine: Boolean = false,
    val situation_title: String? = null,
    val has_voice: Boolean = false,
    val voice_url: String? = null,
    val voice_duration_ms: Int? = null,
    val target_all: Boolean = false,
    val status: String? = null,
    val reminder_interval_min: Int? = null,
    val assigned_to_id: Int? = null,
    val assigned_to_name: String? = null,
    val assigned_to_me: Boolean = false,
    val can_change_status: Boolean = false,
    val can_assign: Boolean = false,
    val acknowledged: Boolean = false,
    val created_at: String? = null
)
