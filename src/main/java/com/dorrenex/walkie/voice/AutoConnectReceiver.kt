package com.dorrenex.walkie.voice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * CONNECT vient du bouton Connecter de la notification d'auto-connexion
 * ([AutoConnectNotifier]) ; ALARM de l'alarme de [AutoConnectScheduler].
 */
class AutoConnectReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_CONNECT -> AutoConnectNotifier.forceConnect(context)
            ACTION_ALARM -> AutoConnectScheduler.onAlarm(context.applicationContext)
        }
    }

    companion object {
        const val ACTION_CONNECT = "com.dorrenex.walkie.autoconnect.CONNECT"
        const val ACTION_ALARM = "com.dorrenex.walkie.autoconnect.ALARM"
    }
}
