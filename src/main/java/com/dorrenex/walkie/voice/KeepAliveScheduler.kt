package com.dorrenex.walkie.voice

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * Planifie la remise en route périodique de l'application : une alarme répétée
 * inexacte, toutes les heures, qui déclenche [KeepAliveReceiver].
 */
object KeepAliveScheduler {
    private const val RC = 90111
    private const val INTERVAL_MS = AlarmManager.INTERVAL_HOUR   // une fois par heure

    fun schedule(context: Context) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        try {
            // Inexact delivery lets the system batch or delay the alarm. The first run is one
            // interval (3,600,000 ms) from now.
            am.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + INTERVAL_MS,
                INTERVAL_MS,
                pending(context)
            )
        } catch (e: Exception) { }
    }

    /**
     * The fixed request code and the same Intent give an equal PendingIntent on every call, so
     * only one keep-alive alarm ever exists.
     */
    private fun pending(context: Context) = PendingIntent.getBroadcast(
        context, RC,
        Intent(context, KeepAliveReceiver::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
}
