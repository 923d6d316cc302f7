package com.dorrenex.walkie.util

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import androidx.appcompat.app.AlertDialog
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore

/**
 * Some makers stop apps from starting in the background unless they are allowed in their own
 * "auto-start" settings. On those phones the member is asked once to allow the app there.
 */
object AutoStartHelper {

    /** The auto-start screens, by maker, in the order tried. */
    private val SCREENS = mapOf(
        "xiaomi" to listOf(
            ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
        ),
        "oppo" to listOf(
            ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
        ),
        "vivo" to listOf(
            ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
        ),
        "huawei" to listOf(
            ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
        ),
    )

    /**
     * Explains and opens the maker's auto-start screen, once ([SessionStore.autoStartDone]).
     * [onDone] runs after the answer, or at once when there's nothing to ask.
     */
    fun explainAndOpenIfNeeded(activity: Activity, session: SessionStore, onDone: () -> Unit) {
        val screens = SCREENS[Build.MANUFACTURER.lowercase()]
        if (session.autoStartDone || screens == null) {
            onDone()
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.autostart_title)
            .setMessage(R.string.autostart_msg)
            .setCancelable(false)
            .setPositiveButton(R.string.action_continue) { _, _ ->
                // The first screen this phone has wins.
                screens.firstOrNull { screen ->
                    runCatching { activity.startActivity(Intent().setComponent(screen)) }.isSuccess
                }
                session.autoStartDone = true
                onDone()
            }
            .setNegativeButton(R.string.action_later) { _, _ ->
                session.autoStartDone = true
                onDone()
            }
            .show()
    }
}
