/*
 * Carries a call id and an action string, plus a reason that defaults to null.
 */
package com.dorrenex.walkie.network

data class RespondCallRequest(val call_id: String, val action: String, val reason: String? = null)
