/*
 * Hotel record: id and name are required, other fields default to null.
 */
package com.dorrenex.walkie.network

data class Hotel(
    val id: Int,
    val name: String,
    val city: String? = null,
    val country: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val role: String? = null
)
