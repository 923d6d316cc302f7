/*
 * Bundles a group name, visibility string and member id list, all required.
 */
package com.dorrenex.walkie.network

data class CallGroupRequest(
    val name: String,
    val visibility: String,
    val member_ids: List<Int>
)
