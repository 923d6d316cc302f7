/*
 * Carries the missed_unseen count, which is zero when no value is given.
 */
package com.dorrenex.walkie.network

data class MissedCallsResponse(val missed_unseen: Int = 0)
