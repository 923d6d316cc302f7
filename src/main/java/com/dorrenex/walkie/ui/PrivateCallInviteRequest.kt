/*
 * Invites a member into an existing call, sending the call id and only the member's id under
 * hotelId, and returns the message response.
 */
package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.CallMember
import com.dorrenex.walkie.network.InviteCallRequest
import com.dorrenex.walkie.network.MessageResponse

internal suspend fun PrivateCallActivity.inviteRequest(id: String, member: CallMember): MessageResponse = ApiClient.get(session).inviteToCall(
    hotelId,
    InviteCallRequest(id, member.id)
)
