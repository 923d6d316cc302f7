// Stand-in for the LiveKit client SDK (called members only): the real SDK's WebRTC engine is native Android code that can't load on the JVM, and there is no LiveKit server here.
package io.livekit.android.room.participant

/** This device in the room. Its microphone is on or off as last set; nothing is captured. */
class LocalParticipant internal constructor() {
    var isMicrophoneEnabled = false
        private set

    fun setMicrophoneEnabled(enabled: Boolean) { isMicrophoneEnabled = enabled }
}
