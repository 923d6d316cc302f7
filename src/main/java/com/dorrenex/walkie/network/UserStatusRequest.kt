/*
 * Request body whose only field is the is_active flag of a user status.
 */
package com.dorrenex.walkie.network

data class UserStatusRequest(
    val is_active: Boolean,
)
