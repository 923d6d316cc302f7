/*
 * name and pricing_type are required; description, price and currency default to null.
 */
package com.dorrenex.walkie.network

data class ServiceUpdateRequest(
    val name: Map<String, String>,
    val description: Map<String, String>? = null,
    val pricing_type: String,
    val price: String? = null,
    val currency: String? = null
)
