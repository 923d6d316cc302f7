// Stand-in for the LiveKit client SDK (called members only): the real SDK's WebRTC engine is native Android code that can't load on the JVM, and there is no LiveKit server here.
package io.livekit.android

import android.content.Context
import io.livekit.android.room.Room

/** Makes rooms. */
object LiveKit {
    fun create(appContext: Context, overrides: LiveKitOverrides = LiveKitOverrides()): Room =
        Room(overrides.audioOptions ?: AudioOptions())
}
