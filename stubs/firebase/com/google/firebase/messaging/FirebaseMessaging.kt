// Stand-in for Firebase (called members only): push tokens need Google Play services, which can't run here.
package com.google.firebase.messaging

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

/**
 * This install's push token: made on first request and kept in the app's private preferences until
 * [deleteToken]. No messages ever arrive.
 */
class FirebaseMessaging private constructor(app: FirebaseApp) {
    private val prefs = app.context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE)

    val token: Task<String>
        @Synchronized get() = Tasks.forResult(prefs.getString(KEY, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY, it).apply() })

    @Synchronized
    fun deleteToken(): Task<Void> {
        prefs.edit().remove(KEY).apply()
        return Tasks.forResult(null)
    }

    companion object {
        private const val KEY = "token"
        private var instance: FirebaseMessaging? = null

        /** Throws IllegalStateException while no default app exists. */
        @JvmStatic @Synchronized
        fun getInstance(): FirebaseMessaging = instance ?: FirebaseMessaging(
            checkNotNull(FirebaseApp.default) { "Default FirebaseApp is not initialized" },
        ).also { instance = it }
    }
}
