package com.dorrenex.walkie.voice

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Gère la présence de l'utilisateur.
 *
 * TROIS niveaux :
 *  • OFFLINE    — choisi à la main, OU plus de réseau depuis [OFFLINE_GRACE_MS].
 *  • BUSY       — choisi à la main, OU appel privé en cours, OU audio d'une autre
 *                 application.
 *  • AVAILABLE  — libre, joignable.
 */
object PresenceManager {

    interface Listener { fun onPresenceChanged(status: UserStatus) }

    enum class AutoBusy { NONE, OWN_CALL, OTHER_APP }

    /** Présence résultante (manuelle OU détectée). C'est elle qu'on publie. */
    val effective: UserStatus
        get() = when {
            // Order matters: a manual OFFLINE wins over everything, and a lost network wins over a
            // manual BUSY.
            manual == UserStatus.OFFLINE -> UserStatus.OFFLINE
            noNetwork                    -> UserStatus.OFFLINE   // pas de réseau réel
            manual == UserStatus.BUSY    -> UserStatus.BUSY
            autoBusy != AutoBusy.NONE    -> UserStatus.BUSY
            else                         -> UserStatus.AVAILABLE
        }

    /** Vrai si la présence n'est pas libre (manuellement ou automatiquement). */
    val quiet: Boolean
        get() = manual != UserStatus.AVAILABLE || autoBusy != AutoBusy.NONE

    @Volatile var autoBusy: AutoBusy = AutoBusy.NONE
        private set

    /** Vrai tant que l'appareil est confirmé sans réseau. */
    @Volatile var noNetwork: Boolean = false
        private set

    @Volatile private var manualCached: UserStatus? = null
    val manual: UserStatus get() = manualCached ?: UserStatus.AVAILABLE

    private var appContext: Context? = null
    private val listeners = CopyOnWriteArraySet<Listener>()
    private var lastPublished: UserStatus? = null
    private var freeStreak = 0

    /** Date (ms) à partir de laquelle le réseau semble continuellement absent. */
    private var noNetworkSince = 0L
    private const val OFFLINE_GRACE_MS = 4_000L   // réseau absent ≥ 4 s ⇒ hors ligne

    /** (Ré)initialise : reprend la présence mémorisée à froid. */
    fun init(context: Context) {
        if (appContext == null) appContext = context.applicationContext
        // The stored status is read only once. Later init calls keep the in-memory value, which
        // setManual updates.
        if (manualCached == null) {
            val session = SessionStore(context)
            manualCached = UserStatus.from(session.radioStatus)
        }
    }

    // --- Surveillance (passif) -------------------------------------------------

    private const val CHECK_BUSY_MS = 2_000L   // intervalle quand occupé ou réseau douteux
    private const val CHECK_FREE_MS = 5_000L   // moins souvent quand tout va bien
    private const val FREE_CONFIRMATIONS = 2   // ne repasse libre qu'après 2 fois d'affilée

    private val handler = Handler(Looper.getMainLooper())
    private var polling = false
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    private val poll = object : Runnable {
        override fun run() {
            if (!polling) return
            check()
            // A nonzero noNetworkSince means a suspected loss is still within grace, so polling
            // speeds up to 2 s.
            val busy = autoBusy != AutoBusy.NONE || noNetwork || noNetworkSince != 0L
            handler.postDelayed(this, if (busy) CHECK_BUSY_MS else CHECK_FREE_MS)
        }
    }

    /**
     * Relecture PROGRAMMÉE après une perte réseau soupçonnée : si le réseau est toujours
     * absent passés [OFFLINE_GRACE_MS], [checkNetwork] y voit l'échéance et passe hors ligne.
     */
    private val confirmOffline = Runnable { checkNetwork() }

    /** Démarre la surveillance du réseau et de l'audio (idempotent). */
    fun start(context: Context) {
        init(context)
        // This runs before the polling guard. It returns early if already registered, so repeated
        // start calls do not stack callbacks.
        registerNetworkCallback()
        if (polling) return
        polling = true
        handler.post(poll)
    }

    /** Arrête la surveillance. */
    fun stop() {
        polling = false
        handler.removeCallbacks(poll)
        handler.removeCallbacks(confirmOffline)
        unregisterNetworkCallback()
    }

    fun addListener(l: Listener) {
        listeners.add(l)
        // A new listener gets the current status at once instead of waiting for the next change.
        l.onPresenceChanged(effective)
    }

    fun removeListener(l: Listener): Boolean = listeners.remove(l)

    // --- Présence manuelle -----------------------------------------------------

    /** Mémorise la présence manuelle (mémoire + session) et la publie. */
    fun setManual(context: Context, status: UserStatus) {
        init(context)
        val app = appContext ?: return
        manualCached = status
        SessionStore(app).radioStatus = status.name

        // Se mettre "hors ligne" coupe aussi la voix.
        // On ne quitte le canal que s'il devait être connecté.
        if (status == UserStatus.OFFLINE) {
            VoiceSessionManager.init(app)
            // Leave only if voice was meant to be connected, so an idle session is not torn down
            // needlessly.
            if (VoiceSessionManager.shouldBeConnected) VoiceSessionManager.leave()
        }
        publish(true)
    }

    /** Passe à la présence manuelle suivante. */
    fun cycle(context: Context) {
        init(context)
        setManual(context, manual.next())
    }

    /** Déclenche une vérification immédiate. */
    fun checkNow(context: Context) {
        init(context)
        check()
    }

    /** Court texte d'état : la présence et sa raison. */
    fun statusLine(context: Context): String {
        init(context)
        val eff = effective
        val why = when {
            // No network is reported as the reason unless the user chose offline manually.
            noNetwork && manual != UserStatus.OFFLINE -> context.getString(R.string.status_offline_no_network)
            eff == UserStatus.OFFLINE  -> eff.detail(context)   // hors ligne choisi à la main
            autoBusy == AutoBusy.OWN_CALL  -> context.getString(R.string.status_busy_in_call)
            autoBusy == AutoBusy.OTHER_APP -> context.getString(R.string.status_busy_other_app)
            else -> eff.detail(context)
        }
        return context.getString(R.string.status_line, eff.label(context), why)
    }

    // --- Vérifications ---------------------------------------------------------

    /** Vérifie le réseau puis les blocages audio. */
    private fun check() {
        checkNetwork()
        checkAudio()
    }

    /**
     * Passe hors ligne si le réseau reste absent pendant [OFFLINE_GRACE_MS] ;
     * republie dès son retour.
     */
    private fun checkNetwork() {
        val app = appContext ?: return
        if (NetworkStatus.isOnline(app)) {
            noNetworkSince = 0L
            handler.removeCallbacks(confirmOffline) // réseau revenu à temps
            // A pending confirmation is cancelled above, so a network that returns within grace
            // never shows as offline.
            if (noNetwork) { noNetwork = false; publish(true) }
            return
        }
        if (noNetwork) return                       // déjà hors ligne confirmé
        val now = System.currentTimeMillis()
        // The first failed check starts the grace window and schedules a re-check at 4,200 ms. The
        // extra 200 ms makes that check land past the 4,000 ms deadline.
        if (noNetworkSince == 0L) {
            noNetworkSince = now
            // Relecture programmée juste après l'échéance de grâce.
            handler.removeCallbacks(confirmOffline)
            handler.postDelayed(confirmOffline, OFFLINE_GRACE_MS + 200)
            return
        }
        // Example: loss at t=0. A poll at t=2000 returns here, and the scheduled check at t=4200
        // sees 4200 ≥ 4000 and goes offline.
        if (now - noNetworkSince < OFFLINE_GRACE_MS) return
        noNetwork = true
        publish(true)
    }

    /** Détecte l'occupation automatique (appel privé ou audio d'une autre application). */
    private fun checkAudio() {
        val app = appContext ?: return
        val reason = when {
            VoiceSessionManager.privateCallActive -> AutoBusy.OWN_CALL
            AudioBusyDetector.externalAudioBusy(app) -> AutoBusy.OTHER_APP
            else -> AutoBusy.NONE
        }

        // Busy is applied at once, but going free needs FREE_CONFIRMATIONS consecutive free
        // checks. This avoids flicker from brief audio gaps. A change between busy reasons also
        // republishes.
        if (reason != AutoBusy.NONE) {
            freeStreak = 0
            if (autoBusy != reason) {
                autoBusy = reason
                publish(true)
            }
        } else if (autoBusy != AutoBusy.NONE) {
            // retour libre : seulement après FREE_CONFIRMATIONS vérifications d'affilée
            freeStreak++
            if (freeStreak >= FREE_CONFIRMATIONS) {
                freeStreak = 0
                autoBusy = AutoBusy.NONE
                publish(true)
            }
        }
    }

    /**
     * Écoute les transitions du réseau par défaut pour revérifier la présence
     * sans attendre la prochaine vérification périodique.
     */
    private fun registerNetworkCallback() {
        if (networkCallback != null) return
        val app = appContext ?: return
        try {
            val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return
            val cb = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: android.net.Network) {
                    // Callbacks arrive off the main thread. Posting to the main handler keeps the
                    // network state touched from one thread only.
                    handler.post { checkNetwork() }
                }
                override fun onLost(network: android.net.Network) {
                    handler.post { checkNetwork() }
                }
                override fun onCapabilitiesChanged(
                    network: android.net.Network,
                    caps: android.net.NetworkCapabilities
                ) {
                    handler.post { checkNetwork() }
                }
            }
            cm.registerDefaultNetworkCallback(cb)   // toute transition du réseau par défaut
            networkCallback = cb
        } catch (_: Exception) { }
    }

    private fun unregisterNetworkCallback() {
        val cb = networkCallback ?: return
        // The field is cleared before unregistering, so even if that throws, a later start can
        // register again.
        networkCallback = null
        try {
            val app = appContext ?: return
            val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            cm?.unregisterNetworkCallback(cb)
        } catch (_: Exception) { }
    }

    /**
     * Rafraîchit la notification de surveillance et pousse la présence effective
     * aux écouteurs. Sans [force], ne fait rien si la présence n'a pas changé.
     */
    private fun publish(force: Boolean = false) {
        val app = appContext ?: return
        val status = effective
        // With force, the status is pushed even when it equals the last one published, which also
        // refreshes the notification.
        if (!force && status == lastPublished) return
        lastPublished = status
        UrgenceWatchService.refreshWatchNotification(app)
        for (l in listeners) l.onPresenceChanged(status)
    }
}
