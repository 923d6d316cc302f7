/*
 * Has the same shape as CallMember: a required id and an optional name that defaults to null.
 */
package com.dorrenex.walkie.network

data class CallPeer(
    val id: Int,
    val name: String? = null,
)
