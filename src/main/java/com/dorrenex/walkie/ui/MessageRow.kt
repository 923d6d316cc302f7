package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.UserContact

/**
 * With the defaults, a row has no contacts and cannot manage them.
 */
data class MessageRow(
    val userId: Int,
    val name: String,
    val subtitle: String,
    val unread: Int,
    /** Saved contacts shown with this row. */
    val contacts: List<UserContact> = emptyList(),
    /** Whether the saved contacts can be managed. */
    val canManageContacts: Boolean = false
)
