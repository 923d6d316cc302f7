/*
 * Wraps exactly one required HotelStats under the stats property.
 */
package com.dorrenex.walkie.network

data class HotelStatsResponse(val stats: HotelStats)
