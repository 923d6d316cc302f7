/*
 * Call id and status are both nullable and default to null, so readers must check them before use.
 */
package com.dorrenex.walkie.network

data class InitiateCallResponse(
    val call_id: String? = null,
    val status: String? = null
)
