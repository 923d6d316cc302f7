/*
 * Wraps a single non-null is_active boolean in its own data class.
 */
package com.dorrenex.walkie.network

data class ChannelActiveRequest(
    val is_active: Boolean
)
