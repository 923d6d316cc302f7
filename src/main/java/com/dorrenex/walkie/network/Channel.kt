/*
 * Holds one channel's fields; is_pinned defaults to false when the constructor omits it.
 */
package com.dorrenex.walkie.network

data class Channel(
    val id: Int,
    val name: String,
    val description: String?,
    val color: String?,
    val icon: String?,
    val is_pinned: Boolean = false
)
