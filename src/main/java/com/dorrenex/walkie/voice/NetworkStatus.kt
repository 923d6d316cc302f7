package com.dorrenex.walkie.voice

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** État du réseau par défaut, lu à la demande. */
object NetworkStatus {

    /** Vrai si le réseau par défaut a Internet et a été validé par le système. */
    fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork ?: return false) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }
}
