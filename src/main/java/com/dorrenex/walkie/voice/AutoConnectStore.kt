package com.dorrenex.walkie.voice

import android.content.Context
import com.google.gson.Gson

/**
 * Dernière configuration d'auto-connexion reçue ([AutoConnectScheduler.sync]), en JSON dans
 * les préférences de la session : une déconnexion (SessionStore.clear) l'efface aussi.
 */
object AutoConnectStore {

    private const val PREFS = "rapid_walkie"
    private const val KEY = "auto_connect_config"
    private val gson = Gson()

    /** null tant que rien n'a été enregistré (ou si la valeur est illisible). */
    fun load(context: Context): AutoConnectConfig? {
        val json = prefs(context).getString(KEY, null) ?: return null
        return try {
            gson.fromJson(json, AutoConnectConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    internal fun save(context: Context, config: AutoConnectConfig) {
        prefs(context).edit().putString(KEY, gson.toJson(config)).apply()
    }

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
