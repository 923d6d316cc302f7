/*
 * Carries a single required status string, with no other fields or defaults.
 */
package com.dorrenex.walkie.network

data class ReclamationStatusRequest(val status: String)
