/*
 * Decides whether another app holds the audio. A non-normal AudioManager mode counts at once.
 * Active recording configurations count only while VoiceSessionManager shows no private call, no
 * talking, no wanted connection and an IDLE state.
 */
package com.dorrenex.walkie.voice

import android.content.Context
import android.media.AudioManager

/**
 * Heurística de "áudio ocupado por outro app" para o recurso de auto-conexão.
 *
 * Dois sinais:
 *
 * 1. `AudioManager.getMode()` != MODE_NORMAL — chamada de sistema, VoIP ou qualquer app
 *    que pediu o modo de comunicação.
 * 2. Alguma captura de microfone ativa (`activeRecordingConfigurations`), considerada só
 *    quando a nossa própria sessão de voz está ociosa. Se a leitura falhar, conta como
 *    "não ocupado".
 */
object AudioBusyDetector {

    fun externalAudioBusy(context: Context): Boolean {
        // Without an AudioManager the answer is false, so auto-connect is never blocked by a
        // missing service.
        val am = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false

        // A failing mode read falls back to MODE_NORMAL, so an error never reports busy on its
        // own.
        val mode = try { am.mode } catch (e: Exception) { AudioManager.MODE_NORMAL }
        if (mode != AudioManager.MODE_NORMAL) {
            return true
        }

        // Com a nossa sessão de voz ativa, a captura de microfone pode ser a nossa;
        // nesse caso os sinais de captura ficam de fora.
        if (ownAudioIdle()) {
            // One active recording configuration is enough; an exception while reading them yields
            // false.
            val recordingActive = try {
                am.activeRecordingConfigurations.isNotEmpty()
            } catch (e: Exception) {
                false
            }
            if (recordingActive) return true
        }

        return false
    }

    /**
     * True apenas quando não há chamada privada, fala, conexão desejada nem sessão de voz
     * em andamento — só então uma captura de microfone indica outro app.
     */
    private fun ownAudioIdle(): Boolean =
        !VoiceSessionManager.privateCallActive &&
                !VoiceSessionManager.isTalking() &&
                !VoiceSessionManager.shouldBeConnected &&
                VoiceSessionManager.state == VoiceSessionManager.State.IDLE
}
