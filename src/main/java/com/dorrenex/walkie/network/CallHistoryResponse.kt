/*
 * Carries CallLogEntry values plus a nullable next_before and a missed_unseen count, which
 * defaults to zero.
 */
package com.dorrenex.walkie.network

data class CallHistoryResponse(
    val calls: List<CallLogEntry> = emptyList(),
    val next_before: Int? = null,
    val missed_unseen: Int = 0,
)
