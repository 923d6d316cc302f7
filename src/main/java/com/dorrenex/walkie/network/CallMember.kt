/*
 * Pairs a required integer id with an optional name that defaults to null.
 */
package com.dorrenex.walkie.network

data class CallMember(
    val id: Int,
    val name: String? = null,
)
