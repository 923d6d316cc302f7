// Stand-in for Firebase (called members only): push tokens need Google Play services, which can't run here.
package com.google.firebase

import android.content.Context

/** The default app, there from the first look. */
class FirebaseApp private constructor(internal val context: Context) {
    companion object {
        @Volatile internal var default: FirebaseApp? = null

        @JvmStatic
        fun getApps(context: Context): List<FirebaseApp> = listOf(
            default ?: synchronized(this) { default ?: FirebaseApp(context.applicationContext).also { default = it } },
        )
    }
}
