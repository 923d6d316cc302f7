// Stand-in for the LiveKit client SDK (called members only): the real SDK's WebRTC engine is native Android code that can't load on the JVM, and there is no LiveKit server here.
package io.livekit.android

import io.livekit.android.audio.AudioSwitchHandler

/**
 * A room's audio settings. The room starts [audioHandler] on connect and stops it on disconnect;
 * the other values are kept, with nothing to play or capture here.
 */
class AudioOptions(
    val audioOutputType: AudioType? = null,
    val audioHandler: AudioSwitchHandler? = null,
    val option3: Any? = null,
    val option4: Any? = null,
    val mediaMode: Boolean = false,
)
