// Stand-in for the LiveKit client SDK (called members only): the real SDK's WebRTC engine is native Android code that can't load on the JVM, and there is no LiveKit server here.
package io.livekit.android

/** The kind of audio a room plays out as. */
sealed class AudioType {
    class MediaAudioType : AudioType()
}
