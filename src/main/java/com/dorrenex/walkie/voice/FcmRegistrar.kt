package com.dorrenex.walkie.voice

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.PushTokenRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Enregistre le jeton FCM de cet appareil côté serveur.
 *
 * L'application ne plante pas si Firebase est absent : [isAvailable] vérifie
 * qu'une application Firebase est initialisée.
 */
object FcmRegistrar {

    /** Vrai si Firebase est initialisé dans ce build. */
    fun isAvailable(context: Context): Boolean = runCatching {
        // Any failure while querying Firebase, including a missing setup, yields false, so callers
        // never need to guard against a crash here.
        FirebaseApp.getApps(context).isNotEmpty()
    }.getOrDefault(false)

    /** Récupère le jeton FCM courant et le transmet au serveur. */
    fun registerCurrent(context: Context) {
        if (!isAvailable(context)) return
        if (!SessionStore(context).isLoggedIn) return
        runCatching {
            // The token arrives asynchronously. If fetching it fails, no listener runs and nothing
            // is sent.
            FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                register(context, token)
            }
        }
    }

    /** Supprime le jeton FCM courant de l'appareil. */
    fun forget(context: Context) {
        if (!isAvailable(context)) return
        runCatching { FirebaseMessaging.getInstance().deleteToken() }
    }

    /** Envoie le jeton au serveur si besoin. */
    fun register(context: Context, token: String?) {
        val store = SessionStore(context)
        if (token.isNullOrBlank() || !store.isLoggedIn) return
        // Déjà enregistré : rien à faire
        if (store.fcmToken == token) return
        // The token is cached only after the server call returns without throwing. A failed call
        // leaves the cache unchanged, so the next call retries.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                ApiClient.get(store).registerPushToken(PushTokenRequest(token))
            } catch (e: Exception) { return@launch }
            // Le serveur a accepté : on mémorise uniquement ici.
            try { store.fcmToken = token } catch (e: Exception) { }
        }
    }
}
