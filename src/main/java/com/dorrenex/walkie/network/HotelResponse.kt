/*
 * Wraps exactly one hotel, which is required and cannot be null.
 */
package com.dorrenex.walkie.network

data class HotelResponse(val hotel: Hotel)
