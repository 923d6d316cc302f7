/*
 * Groups the room, service and member lists, each of which may be null on its own.
 */
package com.dorrenex.walkie.network

data class DraftChoices(val rooms: List<DraftRoom>? = null, val services: List<DraftService>? = null, val members: List<DraftMember>? = null)
