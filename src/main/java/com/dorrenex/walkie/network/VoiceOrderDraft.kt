/*
 * Every field of this draft is nullable and defaults to null, so any subset can be supplied or
 * left out.
 */
package com.dorrenex.walkie.network

data class VoiceOrderDraft(
    val transcript: String? = null,
    val room: DraftRoom? = null,
    val room_heard: String? = null,
    val items: List<DraftItem>? = null,
    val assignee: DraftMember? = null,
    val assignee_heard: String? = null,
    val assignee_candidates: List<DraftMember>? = null,
    val notes: String? = null,
    val warnings: List<DraftWarning>? = null,
    val choices: DraftChoices? = null,
)
