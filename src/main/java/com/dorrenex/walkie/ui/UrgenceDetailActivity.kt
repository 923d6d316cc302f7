package com.dorrenex.walkie.ui

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import android.widget.Toast
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.UrgenceItem
import com.dorrenex.walkie.network.UrgenceOrder
import com.dorrenex.walkie.network.UrgenceStatusRequest
import com.dorrenex.walkie.util.CallRingtone
import com.dorrenex.walkie.util.SystemBars
import com.dorrenex.walkie.util.showOverLockScreen
import com.dorrenex.walkie.voice.UrgenceWatchService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fiche d'une notification d'urgence. Lancée soit en PLEIN ÉCRAN par la notification
 * (alerte entrante), soit comme PAGE normale (ringing=false).
 *
 * Alerte entrante : sonnerie jusqu'à Répondre (accusé + prise en charge si possible +
 * ouverture de la commande ou de la réclamation liée) ou Refuser (accusé puis fermeture).
 * Page simple : fiche scrollable, replay du vocal, et actions serveur (prendre en
 * charge, basculer Clôturé/À faire).
 */
class UrgenceDetailActivity : BaseActivity() {

    override fun topTitle() = getString(R.string.nav_urgence)

    private lateinit var session: SessionStore
    private var hotelId = 0
    private var urgenceId = 0
    private var ringing = false
    private var asPage = false
    private var item: UrgenceItem? = null
    private var ringPlayer: MediaPlayer? = null
    private var vibrator: Vibrator? = null

    private lateinit var root: View
    private lateinit var hero: View
    private lateinit var replayBtn: MaterialButton

    private var voicePlayed = false        // vocal d'appel lu une seule fois
    private lateinit var voice: VoicePlayer // lecteur vocal (rejouer à la demande via le bandeau)
    private var reclamationAudioPlayed = false // vocal de réclamation lu une seule fois

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionStore(this)
        // Falls back to the session's current hotel. A missing urgence id becomes 0.
        hotelId = intent.getIntExtra(EXTRA_HOTEL, session.currentHotelId)
        urgenceId = intent.getIntExtra(EXTRA_URGENCE_ID, 0)
        ringing = intent.getBooleanExtra(EXTRA_RINGING, false)
        asPage = !ringing // pas de sonnerie : pas de mode "plein écran d'appel"

        if (asPage) {
            // Page normale dans le shell (header + onglets). On n'active surtout pas le
            // plein écran "réveil" (allumage auto + afficher sur écran verrouillé).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // Cleared explicitly so a page view never shows over the lock screen or turns the
                // screen on.
                setShowWhenLocked(false)
                setTurnScreenOn(false)
            }
            setBaseContent(R.layout.activity_urgence_detail)
            root = findViewById(R.id.urgRoot)
            // Marge basse du contenu pour le défilement final.
            val basePad = (34 * resources.displayMetrics.density).toInt()
            root.updatePadding(bottom = basePad)
        } else {
            showWhenLockedAndTurnOn()
            setContentView(R.layout.activity_urgence_detail)
            // Appel plein écran : contenu décalé des barres système pour que
            // "Répondre"/"Refuser" ne les chevauchent pas.
            SystemBars.setup(this)
            SystemBars.padAll(findViewById(R.id.urgRoot))
            root = findViewById(R.id.urgRoot)
        }

        hero = findViewById(R.id.callHero)
        replayBtn = findViewById(R.id.urgReplay)
        // Bandeau vocal : état du lecteur affiché sur le bouton de replay.
        voice = VoicePlayer(this, session) { url, _ ->
            voice.showOn(replayBtn, url, R.drawable.ic_play, R.string.urgence_replay)
        }
        // Bouton lecture du bandeau vocal : rejoue le vocal (d'appel ou de réclamation).
        replayBtn.setOnClickListener { replay() }
        // Actions communes : page = Fermer + Prendre en charge ; alerte = Refuser/Répondre.
        findViewById<View>(R.id.callDecline).setOnClickListener { dismiss() }
        findViewById<View>(R.id.callAnswer).setOnClickListener { answer() }
        findViewById<View>(R.id.urgAck).setOnClickListener { dismiss() }
        findViewById<View>(R.id.urgAssign).setOnClickListener { assignToMe() }
        findViewById<View>(R.id.urgResolve).setOnClickListener { toggleStatus() }

        // Coupe la sonnerie de la notification de cette urgence
        UrgenceWatchService.stopRinging(this, urgenceId)

        // Fond uni, pulsant pendant la sonnerie
        CallHero.showBlank(hero)

        if (ringing) {
            findViewById<View>(R.id.callRingRow).visibility = View.VISIBLE
            CallHero.pulse(hero)
            startRing()
        }
        // Runs in both modes. A load failure shows a toast and closes the screen.
        load()
    }

    override fun onStart() {
        super.onStart()
        // Exposed through the companion while the fiche is visible.
        shownUrgenceId = urgenceId
        // La fiche est à l'écran : inutile de garder la sonnerie de la notif
        UrgenceWatchService.stopRinging(this, urgenceId)
    }

    override fun onStop() {
        // Cleared only if it still holds our id: another fiche may have started and stored its own
        // id before this one stops.
        if (shownUrgenceId == urgenceId) shownUrgenceId = 0
        super.onStop()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The same urgence only silences the notification ringtone. A different urgence replaces
        // the intent and rebuilds the screen, so onCreate rereads the extras.
        if (intent.getIntExtra(EXTRA_URGENCE_ID, 0) == urgenceId) {
            // Re-clic sur la notif de la fiche déjà ouverte : n'arrêter que la sonnerie
            // locale, sans reconstruire l'activité
            UrgenceWatchService.stopRinging(this, urgenceId)
            return
        }
        setIntent(intent)
        recreate() // autre alerte : reconstruit l'écran complet
    }

    private fun showWhenLockedAndTurnOn() {
        showOverLockScreen(this)
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    ApiClient.get(session).urgence(hotelId, urgenceId, currentLang(this@UrgenceDetailActivity)).urgence
                }
                item = data
                bind(data)
            } catch (_: Exception) {
                // Échec du chargement : on ne laisse pas un écran vide
                Toast.makeText(this@UrgenceDetailActivity, getString(R.string.action_failed), Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /** Rejoue le vocal : celui du lecteur, sinon celui de la réclamation, sinon celui de l'appel. */
    private fun replay() {
        val current = item ?: return
        // The player's current URL comes first, so the button pauses or resumes whatever is
        // loaded. Otherwise the reclamation audio wins over the call voice. A blank call URL
        // counts as absent.
        val audioUrl = voice.url ?: reclamationAudio(current) ?: current.voice_url?.takeIf { it.isNotBlank() } ?: return
        voice.toggle(audioUrl)
    }

    /** URL du vocal de la réclamation, ou null si elle n'en a pas. */
    private fun reclamationAudio(data: UrgenceItem): String? =
        data.reclamation?.takeIf { it.has_audio }?.audio_url?.takeIf { it.isNotBlank() }

    private fun bind(data: UrgenceItem) {
        UrgenceScreenUi.bind(root, data, ringing)
        // En page : pas de header d'appel ni de bouton d'alerte. On rappelle le nom de
        // l'hôtel en sous-titre du bandeau du haut.
        if (asPage) {
            findViewById<View>(R.id.urgHeader).visibility = View.GONE
            findViewById<View>(R.id.urgAck).visibility = View.GONE
            setTopSubtitle(data.hotel_name)
        }
        // Cibles qui ouvrent les fiches liées.
        data.order?.let { o -> findViewById<View>(R.id.urgTargetOpen).setOnClickListener { open(orderIntent(o)) } }
        data.reclamation?.let { r ->
            findViewById<View>(R.id.urgOpenReclamation).setOnClickListener { open(reclamationIntent(r.id)) }
            // Vocal de la réclamation : lu une seule fois.
            reclamationAudio(data)?.let { url ->
                if (!reclamationAudioPlayed) {
                    // Set before playing, so rebinding after assign or status change does not
                    // restart the audio.
                    reclamationAudioPlayed = true
                    stopRing()
                    voice.play(url)
                }
            }
        }
        // Vocal d'appel : lu une seule fois dès qu'il existe.
        if (data.has_voice && !voicePlayed) {
            // Same one-time guard for the call voice. The ring stops even when the URL is blank.
            voicePlayed = true
            stopRing() // le vocal remplace la sonnerie
            data.voice_url?.takeIf { it.isNotBlank() }?.let { voice.play(it) }
        }
    }

    private fun startRing() {
        ringPlayer = CallRingtone.start(this, 4)
        try {
            vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                (getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }
            val pattern = longArrayOf(0, 600, 400)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Repeat index 0 loops the waveform (0 ms delay, 600 ms on, 400 ms off) until
                // cancel() in stopRing.
                vibrator?.vibrate(VibrationEffect.createWaveform(pattern, 0))
            } else {
                @Suppress("DEPRECATION") vibrator?.vibrate(pattern, 0)
            }
        } catch (_: Exception) { /* vibreur indisponible — la sonnerie suffit */ }
    }

    /**
     * Can be called many times (bind, actions, onDestroy). Nulling the fields makes later calls
     * no-ops, and stop errors are swallowed so release and cancel still run.
     */
    private fun stopRing() {
        try { ringPlayer?.stop() } catch (_: Exception) {}
        ringPlayer?.release()
        ringPlayer = null
        try { vibrator?.cancel() } catch (_: Exception) {}
        vibrator = null
        CallHero.stopPulse(hero)
    }

    private fun answer() {
        stopRing()
        // Set before acknowledging, so a later Refuser just closes without a second
        // acknowledgement, and bind shows the non-ringing state.
        ringing = false // l'alerte n'est plus en sonnerie
        lifecycleScope.launch {
            // Accusé de l'alerte (non bloquant : on continue même en cas d'erreur)
            try {
                withContext(Dispatchers.IO) { ApiClient.get(session).acknowledgeUrgence(hotelId, urgenceId) }
            } catch (_: Exception) { }
            // Si je peux prendre l'urgence et qu'elle ne m'est pas encore assignée, on la
            // prend tout de suite.
            var current = item
            // Assignment is tried only when allowed and not already mine. If it fails, the loaded
            // item is kept and the flow continues.
            if (current?.can_assign == true && !current.assigned_to_me) {
                try {
                    val assigned = withContext(Dispatchers.IO) {
                        ApiClient.get(session).assignUrgence(hotelId, urgenceId).urgence
                    }
                    current = assigned
                } catch (e: Exception) {
                    Toast.makeText(
                        this@UrgenceDetailActivity,
                        readableApiError(e),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            // Happens only when the initial load has not finished or has failed. There is nothing
            // to bind, so only the ring row is hidden and the screen stays open.
            if (current == null) {
                findViewById<View>(R.id.callRingRow).visibility = View.GONE
                return@launch
            }
            item = current
            // Rebinding with ringing now false refreshes the screen before a linked fiche is
            // opened.
            bind(current)
            // Page par défaut : commande si liée, sinon la réclamation seule si elle existe.
            val order = current.order
            val reclamation = current.reclamation
            when {
                order != null -> open(orderIntent(order), finishAfter = true)
                // Ids of 0 or below are not opened. Finishing after launch drops this alert screen
                // from the back stack.
                reclamation != null && reclamation.id > 0 -> open(reclamationIntent(reclamation.id), finishAfter = true)
            }
        }
    }

    /** Intent vers la fiche de la commande liée. */
    private fun orderIntent(order: UrgenceOrder): Intent =
        Intent(this, OrderDetailActivity::class.java)
            .putExtra(EXTRA_HOTEL, hotelId)
            .putExtra("order_id", order.id)
            .putExtra("order_number", order.number ?: 0)

    private fun reclamationIntent(id: Int): Intent =
        Intent(this, ReclamationDetailActivity::class.java)
            .putExtra(EXTRA_HOTEL, hotelId)
            .putExtra("reclamation_id", id)

    /**
     * Ouvre une fiche liée. Si l'écran est verrouillé (Android 8+), on demande d'abord
     * le déverrouillage et on n'ouvre qu'une fois celui-ci réussi.
     */
    private fun open(target: Intent, finishAfter: Boolean = false) {
        // Shared by the direct path and the unlock callback so both start the target and finish
        // the same way.
        val launch = {
            startActivity(target)
            if (finishAfter) finish()
        }
        val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // Unlocking is requested only on Android 8+; older versions launch directly. If the unlock
        // fails or is cancelled, nothing opens and the screen stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && km.isKeyguardLocked) {
            km.requestDismissKeyguard(this, object : KeyguardManager.KeyguardDismissCallback() {
                override fun onDismissSucceeded() = launch()
            })
        } else {
            launch()
        }
    }

    private fun dismiss() {
        stopRing()
        // False in page mode and after Répondre, so only a live alert is acknowledged.
        if (!ringing) { // pas d'alerte en cours : fermer sans retoucher l'urgence
            finish()
            return
        }
        // Refuser l'alerte l'accuse quand même auprès de l'API avant de fermer
        lifecycleScope.launch {
            try {
                // The acknowledgement is best-effort: the screen closes whether or not the call
                // succeeds.
                withContext(Dispatchers.IO) { ApiClient.get(session).acknowledgeUrgence(hotelId, urgenceId) }
            } catch (_: Exception) { }
            finish()
        }
    }

    /** Prend l'urgence en charge (assigne à moi). */
    private fun assignToMe() {
        stopRing()
        lifecycleScope.launch {
            try {
                // Also reachable from page mode. On failure the previous item and display are left
                // as they were.
                val data = withContext(Dispatchers.IO) { ApiClient.get(session).assignUrgence(hotelId, urgenceId).urgence }
                item = data
                bind(data)
                Toast.makeText(this@UrgenceDetailActivity, getString(R.string.urgence_assigned_ok), Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this@UrgenceDetailActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            }
        }
    }

    /** Bascule À faire ↔ Clôturé. */
    private fun toggleStatus() {
        val data = item ?: return
        // Any status other than "closed" moves to "closed"; only "closed" goes back to "pending".
        val next = if (data.status == "closed") "pending" else "closed"
        stopRing()
        lifecycleScope.launch {
            try {
                val updated = withContext(Dispatchers.IO) {
                    ApiClient.get(session).setUrgenceStatus(hotelId, urgenceId, UrgenceStatusRequest(next)).urgence
                }
                item = updated
                bind(updated)
                Toast.makeText(this@UrgenceDetailActivity, getString(R.string.urgence_status_updated), Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this@UrgenceDetailActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onDestroy() {
        // Releases the ringtone player and vibrator if the screen is destroyed while still
        // ringing.
        stopRing()
        voice.release()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_HOTEL = "hotel_id"
        const val EXTRA_URGENCE_ID = "urgence_id"
        const val EXTRA_RINGING = "ringing"

        /** Id de l'urgence affichée à l'écran (0 sinon). */
        @Volatile var shownUrgenceId = 0
            private set
    }
}
