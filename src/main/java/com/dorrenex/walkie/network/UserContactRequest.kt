/*
 * Request body with a contact's type, label and value, but no id or sort_order.
 */
package com.dorrenex.walkie.network

data class UserContactRequest(
    val type: String,
    val label: String,
    val value: String,
)
