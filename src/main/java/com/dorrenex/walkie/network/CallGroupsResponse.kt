/*
 * Wraps a list of CallGroupItem values, which is empty when none is given.
 */
package com.dorrenex.walkie.network

data class CallGroupsResponse(
    val groups: List<CallGroupItem> = emptyList(),
)
