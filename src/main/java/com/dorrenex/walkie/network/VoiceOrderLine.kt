/*
 * Pairs a service_id with its quantity; neither Int is range-checked here.
 */
package com.dorrenex.walkie.network

data class VoiceOrderLine(val service_id: Int, val quantity: Int)
