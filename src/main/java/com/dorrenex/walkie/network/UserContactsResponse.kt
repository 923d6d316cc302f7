/*
 * Response wrapping a list of UserContact entries, defaulting to an empty list.
 */
package com.dorrenex.walkie.network

data class UserContactsResponse(
    val contacts: List<UserContact> = emptyList(),
)
