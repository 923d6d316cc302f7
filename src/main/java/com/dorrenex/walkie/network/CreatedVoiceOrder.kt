/*
 * Holds a voice order's id plus an optional number that defaults to null.
 */
package com.dorrenex.walkie.network

data class CreatedVoiceOrder(
    val id: Int,
    val number: Int? = null,
)
