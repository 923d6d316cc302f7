/*
 * Checks that CallRingtone.start repeats the ringtone as many times as asked, driven by the main
 * looper. Robolectric's media player reports a one-second length for any source.
 */
package com.dorrenex.walkie.util

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class CallRingtoneTest {

    @Test
    fun `the ringtone plays the number of times asked, then stops`() {
        // A one-second ringtone.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1000, 0) }
        val player = CallRingtone.start(RuntimeEnvironment.getApplication(), 3)!!

        val main = shadowOf(Looper.getMainLooper())
        // Whether it still plays 0.9 s into each second.
        val playing = (1..4).map {
            main.idleFor(Duration.ofMillis(900))
            player.isPlaying.also { main.idleFor(Duration.ofMillis(100)) }
        }
        assertEquals(listOf(true, true, true, false), playing)
    }
}
