/*
 * Wraps a channel list that defaults to empty when not supplied.
 */
package com.dorrenex.walkie.network

data class ManagedChannelsResponse(val channels: List<ManagedChannel> = emptyList())
