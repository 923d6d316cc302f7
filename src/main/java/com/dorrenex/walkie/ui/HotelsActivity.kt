/*
 * Shows the user's hotels and sends each card tap to the dashboard, the feedback list, the pending
 * complaints or the orders for that hotel, and runs a one-time onboarding chain on first launch.
 * onCreate sends a signed-out user to login; otherwise it wires the views and adapter, then starts
 * the onboarding, the hotel load and the optional voice opening. loadHotels fetches hotels and
 * subscriptions together and stores subscription status in subs, which isDeactivated reads for
 * every later tap. It then updates the session's current hotel and feeds the adapter, the feedback
 * stats and the open-orders counters. The onboarding chain is disclosure dialog, then runtime
 * permissions, then the battery and auto-start helpers; setupDone is set either when the
 * disclosure is declined or when that chain ends.
 */
package com.dorrenex.walkie.ui

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.ApiLanguage
import com.dorrenex.walkie.network.Hotel
import com.dorrenex.walkie.network.HotelStats
import com.dorrenex.walkie.network.HotelSubStatus
import com.dorrenex.walkie.util.AutoStartHelper
import com.dorrenex.walkie.util.BatteryOptimization
import com.dorrenex.walkie.util.FullScreenIntentPermission
import com.dorrenex.walkie.util.LockScreenNotifPermission
import com.dorrenex.walkie.voice.AutoConnectNotifier
import com.dorrenex.walkie.voice.AutoConnectScheduler
import com.dorrenex.walkie.voice.UrgenceWatchService
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

/** Liste des hôtels de l'utilisateur. */
class HotelsActivity : BaseActivity() {

    /** Accueil : ni flèche retour ni ligne de titre. */
    override fun showBack(): Boolean = false

    override fun showTitleRow(): Boolean = false

    /** Le titre « Mes hôtels » est rendu dans la topbar du shell. */
    override fun topTitle(): String = getString(R.string.title_my_hotels)

    /**
     * There is no subtitle when the screen is created; loadHotels later fills it through
     * setTopSubtitle with the hotel count or the failure message.
     */
    override fun topSubtitle(): String? = null

    override fun configureAction(action: ImageButton) {
        // L'accueil n'a pas d'action contextuelle.
        action.visibility = View.GONE
    }

    // Les hôtels désactivés sont gérés ici hôtel par hôtel (voir isDeactivated).
    override fun onAccountDeactivated() {}

    /**
     * Assigned first in onCreate, before the login check, so onResume and the callbacks can read
     * it even when onCreate returned early.
     */
    lateinit var session: SessionStore
    /**
     * Stays uninitialized when onCreate redirects to login, which is why onOpenOrdersRefreshed and
     * onResume check isInitialized before using it.
     */
    private lateinit var adapter: HotelsAdapter
    private lateinit var welcomeName: TextView
    private lateinit var progress: ProgressBar
    private lateinit var emptyView: View
    /** Statut d'abonnement par id d'hôtel. */
    private var subs: Map<Int, HotelSubStatus> = emptyMap()
    /** Bouton « Créer mon hôtel », affiché seulement si l'utilisateur n'a aucun hôtel et peut
     *  en créer un. */
    private lateinit var createHotelButton: Button
    /** Langues d'application disponibles (renvoyées avec la liste des hôtels) — sélecteur du
     *  formulaire « Créer mon hôtel ». */
    private var availableLanguages: List<ApiLanguage> = emptyList()
    /** L'utilisateur peut-il créer un hôtel ? Renvoyé avec la liste des hôtels. */
    private var canCreateHotel: Boolean = false
    // Demande de permissions groupée (micro + notifs + Bluetooth). La réponse (accordée ou non)
    // ne change rien au flux : on enchaîne toujours sur la demande batterie.
    private val requestPermissions = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { maybeAskBattery() }

    companion object {
        /** Extra d'intent : ouvre l'écran vocal dès l'arrivée sur la liste. */
        const val EXTRA_OPEN_VOICE = "open_voice"
        /** Nombre max d'hôtels dont on suit les commandes ouvertes. */
        private const val MAX_COUNTED_HOTELS = 8
    }

    /** IDs d'hôtels de la liste courante (alimente le suivi des commandes ouvertes). */
    private var hotelIds: List<Int> = emptyList()

    /**
     * Reloads the list only on RESULT_OK, so a cancelled creation keeps the current list as it is.
     */
    private val createHotel = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result -> if (result.resultCode == RESULT_OK) loadHotels() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionStore(this)
        // The redirect happens before setBaseContent, so no view, listener or adapter exists for
        // this instance after it.
        if (!session.isLoggedIn) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        setBaseContent(R.layout.activity_hotels)

        welcomeName = findViewById(R.id.userName)
        progress = findViewById(R.id.hotelsProgress)
        emptyView = findViewById(R.id.emptyView)
        createHotelButton = findViewById(R.id.createHotelButton)
        createHotelButton.setOnClickListener { openCreateHotel() }

        // A null user name is shown as an empty text.
        welcomeName.text = session.userName ?: ""

        adapter = HotelsAdapter(
            ::onHotelSelected,
            { hotelId, period ->
                // Détail des retours, pré-filtré sur la période de la carte d'où l'on vient.
                startActivity(Intent(this, FeedbacksActivity::class.java)
                    .putExtra("hotel_id", hotelId).putExtra("period", period))
            },
            { hotelId -> showPendingReclamations(hotelId) },
            ::openOrdersOf,
        )
        findViewById<RecyclerView>(R.id.hotelsList).apply {
            layoutManager = LinearLayoutManager(this@HotelsActivity)
            adapter = this@HotelsActivity.adapter
        }

        // The first-run dialog and the hotel request start together; the list loads behind the
        // dialog.
        runFirstRunSetup()
        loadHotels()
        maybeOpenVoice(intent)
    }

    /** Activité déjà ouverte : on relit l'extra de voix du nouvel intent. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later calls to getIntent return this new intent and not the one that
        // first created the activity.
        setIntent(intent)
        maybeOpenVoice(intent)
    }

    /** Ouvre l'écran vocal si l'extra est présent — et le consomme aussitôt, pour qu'une
     *  recréation de l'activité avec le même intent ne le rejoue pas. */
    private fun maybeOpenVoice(intent: Intent?) {
        // Comparing with true covers both a null intent and an absent extra in a single test.
        if (intent?.getBooleanExtra(EXTRA_OPEN_VOICE, false) != true) return
        intent.removeExtra(EXTRA_OPEN_VOICE) // ne rejoue pas la voix à la rotation / retour arrière
        AutoConnectNotifier.clear()
        // Ouverture différée après l'affichage de la vue.
        findViewById<View>(android.R.id.content).post { openVoice() }
    }

    /**
     * Première ouverture seulement (setupDone == false) : d'abord le consentement audio en arrière-plan,
     * puis les permissions.
     */
    private fun runFirstRunSetup() {
        // Runs on every launch while setupDone is false, so an onboarding that stopped midway
        // starts again from the disclosure.
        if (session.setupDone) return
        showBackgroundAudioDisclosure { requestRuntimePermissions() }
    }

    /**
     * Divulgation in-app + consentement explicite pour l'audio en arrière-plan. Refus : on désactive
     * la surveillance en arrière-plan (backgroundMonitoringEnabled = false) et le setup est marqué fait.
     */
    private fun showBackgroundAudioDisclosure(onAccepted: () -> Unit) {
        // setCancelable(false) forces a choice; declining skips the permissions, battery and
        // auto-start steps, and UrgenceWatchService.ensure is not called on that path.
        AlertDialog.Builder(this)
            .setTitle(R.string.disclosure_title)
            .setMessage(R.string.disclosure_msg)
            .setCancelable(false)
            .setPositiveButton(R.string.disclosure_agree) { _, _ -> onAccepted() }
            .setNegativeButton(R.string.disclosure_decline) { _, _ ->
                session.backgroundMonitoringEnabled = false
                // Marking setup done on decline keeps the dialog from reappearing at the next
                // launch.
                session.setupDone = true
            }
            .show()
    }

    /** Demande micro + notifications (Android 13+) + Bluetooth (Android 12+). L'optimisation
     *  batterie est demandée ensuite, au retour des permissions. */
    private fun requestRuntimePermissions() {
        // Example: on Android 11 only RECORD_AUDIO is requested, on Android 12 BLUETOOTH_CONNECT
        // is added, and from Android 13 POST_NOTIFICATIONS as well.
        val permissions = buildList {
            add(Manifest.permission.RECORD_AUDIO)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) add(Manifest.permission.POST_NOTIFICATIONS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) add(Manifest.permission.BLUETOOTH_CONNECT)
        }
        requestPermissions.launch(permissions.toTypedArray())
    }

    /**
     * S'exécute une seule fois : d'abord l'avertissement batterie, puis l'auto-démarrage, puis le
     * setupDone est posé et le service de veille lancé.
     */
    private fun maybeAskBattery() {
        // Guards the chain so it runs only while setup is pending, even if the permission callback
        // arrives after setup is already done.
        if (session.setupDone) return
        BatteryOptimization.explainAndRequest(this) {
            AutoStartHelper.explainAndOpenIfNeeded(this, session) {
                // setupDone is written only inside the innermost callback, so if either helper
                // never calls back, the whole onboarding runs again at the next launch.
                session.setupDone = true
                UrgenceWatchService.ensure(this)
            }
        }
    }

    private fun loadHotels() {
        // Each load shows the spinner and hides the empty view; the finally block always hides the
        // spinner again.
        progress.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        lifecycleScope.launch {
            try {
                // A failure here, before either request starts, also lands in the outer catch.
                val api = ApiClient.get(session)
                // Hôtels et abonnements en parallèle. Un échec de /hotels remonte à l'await et
                // retombe dans le `catch`.
                val (response, subsById) = supervisorScope {
                    // IO explicite : les appels réseau ne tournent pas sur le Main.
                    val hotelsCall = async(Dispatchers.IO) { api.hotels() }
                    // Abonnements : échec non bloquant — on retombe sur une map vide plutôt que
                    // de planter la liste.
                    val subsCall = async(Dispatchers.IO) {
                        // Catching inside the async keeps a subscriptions failure from reaching
                        // await, so only a /hotels failure aborts the load.
                        try {
                            api.subscriptions().hotels.associateBy { it.hotel_id }
                        } catch (e: Exception) {
                            emptyMap<Int, HotelSubStatus>()
                        }
                    }
                    // Both results are awaited; if hotelsCall failed, its exception is rethrown
                    // here and neither subs nor the list is updated.
                    hotelsCall.await() to subsCall.await()
                }
                val hotels = response.hotels
                // subs is replaced before the deactivation check below, because isDeactivated
                // reads this map.
                subs = subsById
                availableLanguages = response.available_languages
                canCreateHotel = response.can_create_hotel

                // Tous les hôtels désactivés : on sélectionne l'hôtel courant (ou le premier)
                // et on affiche l'écran de compte désactivé à la place de la liste.
                if (hotels.isNotEmpty() && hotels.all { isDeactivated(it) }) {
                    // Example: hotels 5 and 7 both inactive with current hotel 9, so hotel 5 is
                    // selected since 9 is not in the list.
                    select(hotels.firstOrNull { it.id == session.currentHotelId } ?: hotels[0])
                    startActivity(AccountDeactivatedActivity.intent(this@HotelsActivity))
                    // Returning here skips the subtitle, adapter, empty view and stats; the
                    // finally block still hides the spinner.
                    return@launch
                }

                // A currentHotelId of 0 means no hotel has been chosen yet, so the first hotel
                // becomes current.
                if (session.currentHotelId == 0 && hotels.isNotEmpty()) {
                    session.currentHotelId = hotels[0].id
                }
                // Rafraîchit nom/rôle de l'hôtel courant.
                hotels.firstOrNull { it.id == session.currentHotelId }?.let { cur ->
                    session.currentHotelName = cur.name
                    // If the current id is no longer in the list, the stored name and role keep
                    // their previous values.
                    session.currentHotelRole = cur.role
                }

                // La topbar du shell porte le titre : on y résume le décompte d'hôtels.
                setTopSubtitle(resources.getQuantityString(R.plurals.hotels_available, hotels.size, hotels.size))
                adapter.submit(hotels, subs, session.currentHotelId)
                // IDs suivis pour les commandes ouvertes (plafonnés), puis rafraîchissement.
                hotelIds = hotels.take(MAX_COUNTED_HOTELS).map { it.id }
                refreshOpenOrders()
                // The empty view appears only after a successful load that returned zero hotels.
                emptyView.visibility = if (hotels.isEmpty()) View.VISIBLE else View.GONE

                // Bouton « Créer mon hôtel » : seulement sans hôtel et si la création est permise.
                val showCreateHotel = hotels.isEmpty() && canCreateHotel
                // With zero hotels and canCreateHotel false, only the empty view is shown.
                createHotelButton.visibility = if (showCreateHotel) View.VISIBLE else View.GONE
                // loadStats starts its own coroutine and is not awaited, so stats reach the
                // adapter after the list.
                loadStats(hotels)
                AutoConnectScheduler.sync(this@HotelsActivity, session) // connexion auto quotidienne (gérant)
            } catch (e: Exception) {
                // On failure the previous list, subs, languages and canCreateHotel stay as they
                // were; only the subtitle changes.
                setTopSubtitle(getString(R.string.failed_hotels))
            } finally {
                progress.visibility = View.GONE
            }
        }
    }

    /** Ouvre la création d'un hôtel — on transmet la liste des langues dispo en JSON pour
     *  éviter de la re-fetcher dans l'écran de création. */
    private fun openCreateHotel() {
        // The list is empty if no load has succeeded yet, and Gson then serializes an empty JSON
        // array.
        val intent = Intent(this, HotelCreateActivity::class.java)
            .putExtra("languages_json", Gson().toJson(availableLanguages))
        createHotel.launch(intent)
    }

    /**
     * Réclamations en attente d'un hôtel : on liste celles au statut « pending », le tap ouvre
     * la fiche.
     */
    private fun showPendingReclamations(hotelId: Int) {
        lifecycleScope.launch {
            // A network failure shows the readable error in a toast and opens no dialog.
            val list = try {
                withContext(Dispatchers.IO) {
                    val api = ApiClient.get(session)
                    api.reclamations(hotelId, "pending").reclamations
                }
            } catch (e: Exception) {
                Toast.makeText(this@HotelsActivity, readableApiError(e), Toast.LENGTH_LONG).show()
                return@launch
            }
            if (list.isEmpty()) {
                Toast.makeText(this@HotelsActivity, getString(R.string.stats_no_open_recl), Toast.LENGTH_SHORT).show()
                return@launch
            }
            // Example: a complaint with no subject in room 12 is labelled "—" followed by " · "
            // and the R.string.order_room text for 12.
            val labels = list.map { r ->
                (r.subject ?: "—") + (r.room?.number?.let { " · " + getString(R.string.order_room, it) } ?: "")
            }
            // The index which points into list, the same list the labels were built from, so the
            // tapped label and the opened complaint match.
            AlertDialog.Builder(this@HotelsActivity)
                .setTitle(getString(R.string.stats_open_reclamations))
                .setItems(labels.toTypedArray()) { _, which ->
                    startActivity(
                        Intent(this@HotelsActivity, ReclamationDetailActivity::class.java)
                            .putExtra("hotel_id", hotelId)
                            .putExtra("reclamation_id", list[which].id),
                    )
                }
                .setNegativeButton(R.string.action_cancel, null)
                .show()
        }
    }

    /**
     * Stats de feedback pour le gérant : on charge la semaine ET le mois pour chaque hôtel
     * dont il est propriétaire ou administrateur (en parallèle). Best-effort par (hôtel, période) :
     * un échec est ignoré. N'affiche rien si aucun hôtel n'est concerné.
     */
    private fun loadStats(allHotels: List<Hotel>) {
        // The role is lowercased with Locale.ROOT, so "Owner" matches too; a null role becomes
        // empty and is excluded.
        val ownedHotels = allHotels.filter { it.role.orEmpty().lowercase(Locale.ROOT) in listOf("owner", "admin_hotel") }
        if (ownedHotels.isEmpty()) return
        lifecycleScope.launch {
            // Example: week fails and month succeeds for a hotel, giving only a "month" entry;
            // when both fail the map is empty and filterValues drops that hotel.
            val byHotel = try {
                supervisorScope {
                    // An exception from ApiClient.get falls to the outer catch, which yields an
                    // empty map, so nothing is submitted.
                    val api = ApiClient.get(session)
                    // IO explicite (E/S réseau) — jamais sur le Main.
                    ownedHotels.map { hotel ->
                        hotel.id to async(Dispatchers.IO) {
                            val stats = mutableMapOf<String, HotelStats>()
                            try {
                                stats["week"] = api.hotelStats(hotel.id, "week").stats
                            } catch (e: Exception) {
                            }
                            try {
                                stats["month"] = api.hotelStats(hotel.id, "month").stats
                            } catch (e: Exception) {
                            }
                            stats.toMap()
                        }
                    }.associate { (id, deferred) -> id to deferred.await() }
                }.filterValues { it.isNotEmpty() }
            } catch (e: Exception) {
                emptyMap()
            }
            // The adapter is called only when at least one hotel got some stats.
            if (byHotel.isNotEmpty()) adapter.submitStats(byHotel)
        }
    }

    /** Hôtels dont on sonde les commandes ouvertes : ceux de la liste, ou le choix par défaut
     *  du shell si la liste n'a pas encore été chargée. */
    override fun openOrdersHotelIds(): List<Int> =
        hotelIds.ifEmpty { super.openOrdersHotelIds() }

    override fun onOpenOrdersRefreshed() {
        // The shell may call this before the adapter exists or after a redirect to login.
        if (!::adapter.isInitialized) return
        // Compteurs en cache pour les hôtels de la liste.
        val all = hotelIds.mapNotNull { id -> OpenOrders.cached(id)?.let { id to it } }.toMap()
        adapter.submitOpenOrders(all)
    }

    /** Commandes ouvertes depuis la carte d'un hôtel : on sélectionne l'hôtel puis on ouvre
     *  la liste filtrée sur celui-ci. */
    private fun openOrdersOf(hotel: Hotel) {
        // The hotel becomes current before the deactivation check, so it stays selected even when
        // the deactivated screen opens.
        select(hotel)
        if (isDeactivated(hotel)) { openDeactivated(); return }
        startActivity(Intent(this, OrdersActivity::class.java).putExtra("hotel_id", hotel.id))
    }

    private fun onHotelSelected(hotel: Hotel) {
        select(hotel)
        // Abonnement inactif : on affiche l'écran de compte désactivé au lieu du tableau de bord.
        if (isDeactivated(hotel)) { openDeactivated(); return }
        startActivity(
            Intent(this, DashboardActivity::class.java).apply {
                putExtra("hotel_id", hotel.id)
                putExtra("hotel_name", hotel.name)
                // A null role is sent as an empty string.
                putExtra("hotel_role", hotel.role.orEmpty())
            },
        )
    }

    private fun select(hotel: Hotel) {
        session.currentHotelId = hotel.id
        session.currentHotelName = hotel.name
        session.currentHotelRole = hotel.role
    }

    /**
     * True only when a subscription entry exists with active false; a hotel missing from subs, for
     * example after the subscriptions call failed, counts as active.
     */
    private fun isDeactivated(hotel: Hotel): Boolean = subs[hotel.id]?.active == false

    private fun openDeactivated() {
        startActivity(Intent(this, AccountDeactivatedActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        // Rafraîchit la liste au retour sur l'écran.
        if (::adapter.isInitialized && session.currentHotelId != 0) loadHotels()
        // Invitation plein écran + conseil « alerte écran verrouillé », seulement après l'onboarding.
        if (session.setupDone) {
            // Gated on setupDone so these prompts never appear during onboarding or before the
            // disclosure has been answered.
            FullScreenIntentPermission.maybePrompt(this)
            LockScreenNotifPermission.maybeSuggest(this, session)
        }
    }
}
