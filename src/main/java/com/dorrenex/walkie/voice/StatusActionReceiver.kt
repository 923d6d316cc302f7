package com.dorrenex.walkie.voice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Applies status actions.
 *
 * SET_STATUS carries the status as a string in EXTRA_STATUS and sets it as the
 * manual status; CYCLE_STATUS moves to the next status. Both are handed to
 * PresenceManager.
 */
class StatusActionReceiver : BroadcastReceiver() {

    /**
     * Actions other than these two do nothing.
     */
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_SET_STATUS -> PresenceManager.setManual(
                context.applicationContext,
                UserStatus.from(intent.getStringExtra(EXTRA_STATUS))
            )
            ACTION_CYCLE_STATUS -> PresenceManager.cycle(context.applicationContext)
        }
    }

    companion object {
        const val ACTION_SET_STATUS = "com.dorrenex.walkie.action.SET_STATUS"
        const val ACTION_CYCLE_STATUS = "com.dorrenex.walkie.action.CYCLE_STATUS"
        const val EXTRA_STATUS = "status"
    }
}
