package com.dorrenex.walkie.voice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Réveille l'app toutes les heures (déclenché par [KeepAliveScheduler]) : relance
 * le service de surveillance d'urgence si besoin et replanifie l'alarme.
 */
class KeepAliveReceiver : BroadcastReceiver() {
    /**
     * Rescheduling here re-arms the same PendingIntent, which replaces the previous alarm rather
     * than adding a second one.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        // Si le système avait détruit le service de surveillance, on le relance.
        UrgenceWatchService.ensure(context.applicationContext)
        // Prochain entretien dans 1 h.
        KeepAliveScheduler.schedule(context.applicationContext)
    }
}
