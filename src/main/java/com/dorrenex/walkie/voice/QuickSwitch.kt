package com.dorrenex.walkie.voice

import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.Channel
import com.dorrenex.walkie.network.ChannelsResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Liste rapide des canaux de l'hôtel de la radio : les puces de la notification du walkie
 * ([VoiceForegroundService]) qui basculent de canal par [VoiceSessionManager.switchTo].
 * Gardée dans la session (quickSwitchHotelId / quickSwitchChannels, en JSON).
 */
object QuickSwitch {

    private val gson = Gson()

    /** Prévenu quand la liste change (la notification du walkie se redessine). */
    @Volatile internal var onChange: (() -> Unit)? = null

    /**
     * Recharge la liste depuis le serveur. Sans [force], une liste déjà gardée pour cet hôtel
     * suffit. Un échec garde l'ancienne liste.
     */
    suspend fun refresh(session: SessionStore, hotelId: Int, force: Boolean = false) {
        if (hotelId <= 0) return
        if (!force && session.quickSwitchHotelId == hotelId && session.quickSwitchChannels != null) return
        try {
            update(session, hotelId, ApiClient.get(session).channels(hotelId))
        } catch (e: Exception) {
            // best effort: the strip keeps its previous channels
        }
    }

    /** Garde les canaux d'une réponse déjà chargée (feuille radio ou [refresh]). */
    fun update(session: SessionStore, hotelId: Int, response: ChannelsResponse) {
        session.quickSwitchHotelId = hotelId
        session.quickSwitchChannels = gson.toJson(response.channels)
        onChange?.invoke()
    }

    /** Canaux gardés pour [hotelId], sans ceux refusés récemment. */
    internal fun channels(session: SessionStore, hotelId: Int): List<Channel> {
        if (hotelId <= 0 || session.quickSwitchHotelId != hotelId) return emptyList()
        val json = session.quickSwitchChannels ?: return emptyList()
        val list: List<Channel> = try {
            gson.fromJson(json, object : TypeToken<List<Channel>>() {}.type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
        return list.filter { !VoiceSessionManager.isAccessDenied(it.id) }
    }
}
