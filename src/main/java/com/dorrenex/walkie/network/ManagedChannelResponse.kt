/*
 * Wraps a single ManagedChannel in the channel property, which is required.
 */
package com.dorrenex.walkie.network

data class ManagedChannelResponse(val channel: ManagedChannel)
