// Stand-in for the LiveKit client SDK (called members only): the real SDK's WebRTC engine is native Android code that can't load on the JVM, and there is no LiveKit server here.
package io.livekit.android

/** What a room is made with instead of the defaults. */
class LiveKitOverrides(val audioOptions: AudioOptions? = null)
