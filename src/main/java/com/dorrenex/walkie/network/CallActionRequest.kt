/*
 * Holds one required call_id string, with no default value.
 */
package com.dorrenex.walkie.network

data class CallActionRequest(
    val call_id: String
)
