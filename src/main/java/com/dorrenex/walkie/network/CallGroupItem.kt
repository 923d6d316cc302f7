/*
 * Describes a call group with its name, visibility, ownership flags and members.
 */
package com.dorrenex.walkie.network

/**
 * Only id is required, and member_count is stored separately from the members list.
 */
data class CallGroupItem(
    val id: Int,
    val name: String? = null,
    val visibility: String? = null,
    val is_public: Boolean = false,
    val created_by: Int = 0,
    val is_mine: Boolean = false,
    val can_manage: Boolean = false,
    val members: List<CallMember> = emptyList(),
    val member_count: Int = 0
)
