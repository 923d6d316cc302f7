/*
 * Describes a service with plain and keyed names and descriptions, a text price and attached
 * products.
 */
package com.dorrenex.walkie.network

/**
 * id, name, description, price, currency and icon have no defaults, so callers must pass each one.
 */
data class Service(
    val id: Int,
    val name: String?,
    val names: Map<String, String> = emptyMap(),
    val description: String?,
    val descriptions: Map<String, String> = emptyMap(),
    val price: String?,
    val currency: String?,
    val icon: String?,
    val is_active: Boolean = true,
    val pricing_type: String? = null,
    val delivery_time: Int? = null,
    val products: List<Product> = emptyList()
)
