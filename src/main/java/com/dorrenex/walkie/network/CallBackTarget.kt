/*
 * Pairs a required type string and integer id with an optional name.
 */
package com.dorrenex.walkie.network

data class CallBackTarget(
    val type: String,
    val id: Int,
    val name: String? = null
)
