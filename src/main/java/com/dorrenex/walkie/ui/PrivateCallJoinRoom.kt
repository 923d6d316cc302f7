package com.dorrenex.walkie.ui

import com.dorrenex.walkie.voice.VoiceRoomController

internal suspend fun joinRoom(controller: VoiceRoomController, url: String, token: String) {
    // Joins with the earpiece preferred; url and token pass unchanged.
    controller.connect(url, token, true)
}
