/*
 * Holds one product's id and nullable text fields, with the name and description maps defaulting
 * to empty.
 */
package com.dorrenex.walkie.network

data class Product(
    val id: Int,
    val name: String?,
    val names: Map<String, String> = emptyMap(),
    val description: String?,
    val descriptions: Map<String, String> = emptyMap(),
    val price: String?,
    val currency: String?,
    val image: String?,
    val delivery_time: Int? = null,
)
