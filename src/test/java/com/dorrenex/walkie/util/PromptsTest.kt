/*
 * Drives onboarding dialogs on a live AppCompat activity. The battery-optimisation explanation and
 * the auto-start helper are chained through their completion callbacks. The lock-screen
 * notification suggestion shows only once, and the record of that is kept across separate
 * SessionStore instances.
 */
package com.dorrenex.walkie.util

import android.content.DialogInterface
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dorrenex.walkie.data.SessionStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PromptsTest {

    private val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val session = SessionStore(page)

    /**
     * This clicks a button of the most recent dialog, then runs the main looper so the work the
     * click posted and any callbacks complete.
     */
    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun `onboarding asks for the battery exemption, then goes on, on a phone without an auto-start screen`() {
        var done = 0
        BatteryOptimization.explainAndRequest(page) {
            AutoStartHelper.explainAndOpenIfNeeded(page, session) { done++ }
        }
        answer(DialogInterface.BUTTON_POSITIVE)

        // Accepting opens the system's battery-exemption request screen.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(page).nextStartedActivity.action)
        assertEquals(1, done)
        // Only the battery dialog was shown: here the auto-start step calls back without showing a
        // dialog of its own.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun `the lock-screen suggestion is made once`() {
        LockScreenNotifPermission.maybeSuggest(page, session)
        answer(DialogInterface.BUTTON_NEGATIVE)
        // A fresh SessionStore still sees the earlier answer, so the record outlives the instance
        // that wrote it.
        LockScreenNotifPermission.maybeSuggest(page, SessionStore(page))

        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
