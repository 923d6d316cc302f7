/*
 * Response wrapping a single UserContact, whose contact field defaults to null.
 */
package com.dorrenex.walkie.network

data class UserContactResponse(
    val contact: UserContact? = null,
)
