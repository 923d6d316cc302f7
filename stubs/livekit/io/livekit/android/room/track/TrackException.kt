// Stand-in for the LiveKit client SDK (called members only): the real SDK's WebRTC engine is native Android code that can't load on the JVM, and there is no LiveKit server here.
package io.livekit.android.room.track

/** A track failure. This stand-in never throws one. */
sealed class TrackException(message: String? = null) : Exception(message) {
    class PublishException(message: String? = null) : TrackException(message)
}
