/*
 * Carries optional start, end and note strings, each defaulting to null when omitted.
 */
package com.dorrenex.walkie.network

data class ReceptionistTagRequest(
    val starts_at: String? = null,
    val ends_at: String? = null,
    val note: String? = null,
)
