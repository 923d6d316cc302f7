package com.dorrenex.walkie.util

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore

/**
 * From Android 14 an app needs the member's leave to open full screen over the lock screen
 * (incoming calls and emergencies); without it they only show as notifications.
 */
object FullScreenIntentPermission {

    /** Asks once ([SessionStore.fullScreenAsked]) for the permission when it's missing. */
    fun maybePrompt(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return
        if (activity.getSystemService(NotificationManager::class.java).canUseFullScreenIntent()) return
        val session = SessionStore(activity)
        if (session.fullScreenAsked) return
        session.fullScreenAsked = true
        AlertDialog.Builder(activity)
            .setTitle(R.string.fullscreen_title)
            .setMessage(R.string.fullscreen_msg)
            .setPositiveButton(R.string.action_continue) { _, _ ->
                try {
                    activity.startActivity(
                        Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, Uri.parse("package:${activity.packageName}"))
                    )
                } catch (_: Exception) {
                    // No such settings screen on this device.
                }
            }
            .setNegativeButton(R.string.action_later, null)
            .show()
    }
}
