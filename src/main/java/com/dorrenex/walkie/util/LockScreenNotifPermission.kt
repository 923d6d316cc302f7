package com.dorrenex.walkie.util

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore

/**
 * Alerts reach a locked phone only when the app's notifications may show on the lock screen,
 * which the app can't switch on itself: it suggests it once.
 */
object LockScreenNotifPermission {

    /** Shows the suggestion once ([SessionStore.lockScreenSuggested]), with a way to the app's notification settings. */
    fun maybeSuggest(activity: Activity, session: SessionStore) {
        if (session.lockScreenSuggested) return
        session.lockScreenSuggested = true
        AlertDialog.Builder(activity)
            .setTitle(R.string.lockscreen_title)
            .setMessage(R.string.lockscreen_msg)
            .setPositiveButton(R.string.action_continue) { _, _ ->
                try {
                    activity.startActivity(
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    )
                } catch (_: Exception) {
                    // No such settings screen on this device.
                }
            }
            .setNegativeButton(R.string.action_later, null)
            .show()
    }
}
