/*
 * Wraps a single non-null CallGroupItem under the group property.
 */
package com.dorrenex.walkie.network

data class CallGroupResponse(
    val group: CallGroupItem
)
