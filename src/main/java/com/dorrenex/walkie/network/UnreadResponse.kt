/*
 * Holds an unread count, which is zero when the value is not supplied.
 */
package com.dorrenex.walkie.network

data class UnreadResponse(val unread_count: Int = 0)
