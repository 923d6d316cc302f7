package com.dorrenex.walkie.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.dorrenex.walkie.R

/** The exemption from battery optimisation that keeps the radio and alerts alive in the background. */
object BatteryOptimization {

    /**
     * Explains why, then asks the system for the exemption. [onDone] runs once the question is
     * answered either way, or at once when the app is already exempt.
     */
    fun explainAndRequest(activity: Activity, onDone: () -> Unit) {
        val power = activity.getSystemService(PowerManager::class.java)
        if (power.isIgnoringBatteryOptimizations(activity.packageName)) {
            onDone()
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.battery_title)
            .setMessage(R.string.battery_msg)
            .setCancelable(false)
            .setPositiveButton(R.string.action_continue) { _, _ ->
                try {
                    activity.startActivity(
                        Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:${activity.packageName}"))
                    )
                } catch (_: Exception) {
                    // No such screen on this device: carry on without the exemption.
                }
                onDone()
            }
            .setNegativeButton(R.string.action_later) { _, _ -> onDone() }
            .show()
    }
}
