package com.dorrenex.walkie.ui

import com.dorrenex.walkie.voice.VoiceRoomController

internal suspend fun joinRoom(controller: VoiceRoomController, url: String, token: String) {
    // Always passes true as connect's third argument; url and token pass unchanged.
    controller.connect(url, token, true)
}
