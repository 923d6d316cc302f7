/*
 * Carries the data to create a hotel: name, email and languages are required, and every contact or
 * location field defaults to null.
 */
package com.dorrenex.walkie.network

data class CreateHotelRequest(
    val name:             String,
    val email:            String,
    val active_languages: List<String>,
    val phone:            String? = null,
    val address:          String? = null,
    val city:             String? = null,
    val country:          String? = null,
    val timezone:         String? = null,
)
