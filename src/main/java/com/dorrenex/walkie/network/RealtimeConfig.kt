/*
 * Holds connection settings; port defaults to 443, and every other field is nullable and defaults
 * to null.
 */
package com.dorrenex.walkie.network

data class RealtimeConfig(
    val key: String? = null,
    val host: String? = null,
    val port: Int = 443,
    val scheme: String? = null,
    val channels: List<String>? = null,
)
