/*
 * Holds one reclamation: only id is required, and every other property is nullable or defaults to
 * 0, false or an empty list.
 */
package com.dorrenex.walkie.network

/**
 * comments_count is stored apart from comments, so the two can disagree.
 */
data class ReclamationItem(
    val id: Int,
    val type: String? = null,
    val priority: String? = null,
    val subject: String? = null,
    val description: String? = null,
    val guest_name: String? = null,
    val contact_info: String? = null,
    val room: OrderRoom? = null,
    val status: String? = null,
    val comments_count: Int = 0,
    val comments: List<ReclamationComment> = emptyList(),
    val photos: List<String> = emptyList(),
    val has_audio: Boolean = false,
    val audio_url: String? = null,
    val created_at: String? = null
)
