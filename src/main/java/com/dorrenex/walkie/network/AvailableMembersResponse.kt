/*
 * Wraps a list of CallMember entries that defaults to an empty list rather than null.
 */
package com.dorrenex.walkie.network

data class AvailableMembersResponse(val members: List<CallMember> = emptyList())
