/*
 * Runs a foreground service that keeps polling the server for the current hotel and turns each
 * response into notifications. onCreate sets up the session, the channels and a RealtimeClient
 * whose wake signal only shortens the wait between polls. onStartCommand starts the single watch
 * loop, which stops the service once the user is logged out or monitoring is off. Each response
 * goes through handle. Unacknowledged urgences ring again only after their reminder interval, only
 * the newest missed call past lastSeenNotificationId is posted, and an incoming call alerts once
 * per call id. The companion holds the start and stop entry points, the running flag and the
 * presence notification with its status actions.
 */
package com.dorrenex.walkie.voice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.IncomingCall
import com.dorrenex.walkie.network.NotificationItem
import com.dorrenex.walkie.network.PollResponse
import com.dorrenex.walkie.network.UrgenceItem
import com.dorrenex.walkie.ui.BaseActivity
import com.dorrenex.walkie.ui.CallHistoryActivity
import com.dorrenex.walkie.ui.HotelsActivity
import com.dorrenex.walkie.ui.PrivateCallActivity
import com.dorrenex.walkie.ui.UrgenceDetailActivity
import com.dorrenex.walkie.ui.currentLang
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Surveillance en arrière-plan (service au premier plan) tant que l'utilisateur est connecté
 * et n'a pas coupé la surveillance.
 *
 * Elle interroge poll pour l'hôtel courant (le lien temps réel de [RealtimeClient] ne sert
 * qu'à réveiller cette boucle), fait sonner en plein écran les nouvelles urgences
 * ([UrgenceDetailActivity]), signale les appels manqués reçus après lastSeenNotificationId,
 * ouvre l'appel privé entrant ([PrivateCallActivity]) et affiche la présence dans sa
 * notification, avec les actions de [StatusActionReceiver].
 */
class UrgenceWatchService : Service() {

    /**
     * SupervisorJob keeps one failed child from cancelling the others. Main means the loop and
     * handle run on the main thread, so rungAt and ringingCallId are touched from that one thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /** Un réveil temps réel coupe court l'attente du prochain poll. */
    private val wake = Channel<Unit>(Channel.CONFLATED)
    private lateinit var session: SessionStore
    private lateinit var realtime: RealtimeClient
    /**
     * Kept so that a repeated onStartCommand doesn't launch a second loop.
     */
    private var loop: Job? = null

    /** Urgence → dernière sonnerie (ms), pour son rappel toutes les reminder_interval_min. */
    private val rungAt = mutableMapOf<Int, Long>()
    /**
     * Id of the incoming call already alerted, so later polls of the same call don't alert again;
     * null when no call is ringing.
     */
    private var ringingCallId: String? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        session = SessionStore(this)
        // Lets refreshWatchNotification skip redrawing when no service instance is alive.
        running = true
        createChannels(this)
        // authorize fetches the channel auth from the API. onWake both cuts short this service's
        // poll wait and tells pages in front to reload their badges.
        realtime = RealtimeClient(
            scope,
            authorize = { socketId, channel -> ApiClient.get(session).broadcastingAuth(socketId, channel).auth },
            onWake = {
                wake.trySend(Unit)
                RealtimeEvents.wake()
            },
        )
        KeepAliveScheduler.schedule(this)
        PresenceManager.start(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs on every start command, since a service started with startForegroundService must
        // promote itself promptly.
        startForeground(WATCH_ID, watchNotification(this))
        // A further start while the loop is active only reposts the foreground notification.
        if (loop?.isActive != true) loop = scope.launch { watch() }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    override fun onDestroy() {
        running = false
        // Cancelling the scope ends the watch loop and any coroutine started on it, including
        // those given to the realtime client.
        scope.cancel()
        realtime.stop()
        PresenceManager.stop()
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    private suspend fun watch() {
        while (true) {
            // Checked every round, so logging out or turning monitoring off stops the service at
            // the next wake or timeout.
            if (!session.isLoggedIn || !session.backgroundMonitoringEnabled) {
                stopSelf()
                return
            }
            // Reset each round. A round without a hotel, a failed poll or a response without an
            // interval waits 15 seconds.
            var interval = DEFAULT_INTERVAL_S
            val hotelId = session.currentHotelId
            if (hotelId > 0) {
                try {
                    val poll = ApiClient.get(session).poll(hotelId, currentLang())
                    handle(hotelId, poll)
                    realtime.update(poll.realtime)
                    // A server interval below 5 s is raised to 5: 2 becomes 5, and 30 stays 30.
                    poll.poll_interval_s?.let { interval = it.coerceAtLeast(MIN_INTERVAL_S) }
                } catch (e: Exception) {
                    // Network or server trouble: the next round tries again.
                }
            }
            // Waits up to interval seconds, and a realtime wake ends the wait at once. The channel
            // is conflated, so several wakes during one poll count as one.
            withTimeoutOrNull(interval * 1000L) { wake.receive() }
        }
    }

    private fun handle(hotelId: Int, poll: PollResponse) {
        val now = System.currentTimeMillis()
        // Urgences missing from this poll lose their ring time, so one that reappears rings as
        // new.
        rungAt.keys.retainAll(poll.urgences.map { it.id }.toSet())
        for (u in poll.urgences) {
            // The fiche already on screen rings by itself.
            if (u.acknowledged || u.id == UrgenceDetailActivity.shownUrgenceId) continue
            val last = rungAt[u.id]
            val every = (u.reminder_interval_min ?: 0) * 60_000L
            // A first sighting always rings. After that it rings again only when a positive
            // reminder interval has passed since the last ring. With reminder_interval_min 5 and a
            // ring at t, the next ring comes at the first poll at or after t + 300000 ms. A null
            // or 0 interval never rings again.
            if (last != null && (every <= 0 || now - last < every)) continue
            rungAt[u.id] = now
            // The urgence's own hotel is used when set; 0 or less falls back to the polled hotel.
            ring(u, if (u.hotel_id > 0) u.hotel_id else hotelId)
        }

        val seen = session.lastSeenNotificationId
        // Only notifications with an id above the stored one count as new.
        val fresh = poll.notifications.filter { it.id > seen }
        // Among several new missed calls only the newest is posted. All posts share MISSED_ID, so
        // each replaces the previous one.
        fresh.filter { it.isMissedCall }.maxByOrNull { it.id }?.let { missedCall(it, hotelId) }
        // The marker moves to the highest new id, whether it is a missed call or not, so no
        // notification is handled twice.
        fresh.maxOfOrNull { it.id }?.let { session.lastSeenNotificationId = it }

        // Called on every poll, including with null, so the call alert can be removed once the
        // call is gone.
        incomingCall(poll.call, hotelId)
    }

    private fun ring(u: UrgenceItem, hotelId: Int) {
        val open = Intent(this, UrgenceDetailActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(UrgenceDetailActivity.EXTRA_HOTEL, hotelId)
            .putExtra(UrgenceDetailActivity.EXTRA_URGENCE_ID, u.id)
            .putExtra(UrgenceDetailActivity.EXTRA_RINGING, true)
        // Request code u.id gives each urgence its own PendingIntent, so FLAG_UPDATE_CURRENT
        // doesn't overwrite another urgence's extras.
        val full = PendingIntent.getActivity(
            this, u.id, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val title = getString(
            when (u.call_type) {
                "order" -> R.string.call_new_order
                "reservation" -> R.string.call_new_reservation
                "reclamation" -> R.string.call_new_reclamation
                else -> R.string.urgence_label
            }
        )
        // Blank parts are dropped; with all three blank the text is empty.
        val text = listOf(u.situation_title, u.declared_by, u.hotel_name)
            .filter { !it.isNullOrBlank() }.joinToString(" · ")
        val n = alert(title, text, full)
        // Rings until stopRinging or the fiche cancels it.
        n.flags = n.flags or Notification.FLAG_INSISTENT
        // Tagged and keyed by the urgence id, so stopRinging can cancel just this alert.
        post(TAG_URGENCE, u.id, n)
        // When a page of the app is on screen, the fiche also opens directly.
        if (BaseActivity.isInFront()) startQuietly(open)
    }

    private fun missedCall(n: NotificationItem, hotelId: Int) {
        // Uses peerName first, then the title, then an empty name.
        val name = n.peerName ?: n.title.orEmpty()
        val open = Intent(this, CallHistoryActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("hotel_id", if (n.hotel_id > 0) n.hotel_id else hotelId)
        // Without a peer id, the history opens without the call-back extras.
        n.peerId?.let {
            open.putExtra(CallHistoryActivity.EXTRA_CALL_BACK_ID, it)
                .putExtra(CallHistoryActivity.EXTRA_CALL_BACK_NAME, name)
        }
        val pending = PendingIntent.getActivity(
            this, MISSED_ID, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(this, MISSED_CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(getString(R.string.calllog_missed_title))
            .setContentText(name)
            .setCategory(NotificationCompat.CATEGORY_MISSED_CALL)
            .setAutoCancel(true)
            .setContentIntent(pending)
            .build()
        post(null, MISSED_ID, notification)
    }

    private fun incomingCall(call: IncomingCall?, hotelId: Int) {
        if (call == null) {
            // The call was answered, refused or ended: its alert goes too.
            if (ringingCallId != null) NotificationManagerCompat.from(this).cancel(CALL_ID)
            ringingCallId = null
            return
        }
        // The same call seen in a later poll posts nothing again.
        if (call.call_id == ringingCallId) return
        ringingCallId = call.call_id
        val name = call.caller_name.orEmpty()
        val open = Intent(this, PrivateCallActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("hotel_id", if (call.hotel_id > 0) call.hotel_id else hotelId)
            .putExtra("call_id", call.call_id)
            .putExtra("peer_id", call.caller_id)
            .putExtra("peer_name", name)
            .putExtra("incoming", true)
        val full = PendingIntent.getActivity(
            this, CALL_ID, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Every call uses CALL_ID, so a new call replaces the previous alert and a null call can
        // cancel it.
        post(null, CALL_ID, alert(getString(R.string.call_incoming_from, name), "", full))
        if (BaseActivity.isInFront()) startQuietly(open)
    }

    /** Alerte d'appel : sonnerie, plein écran sur l'écran verrouillé. */
    private fun alert(title: String, text: String, full: PendingIntent): Notification =
        NotificationCompat.Builder(this, ALERT_CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            .setVibrate(VIBRATION)
            .setAutoCancel(true)
            .setContentIntent(full)
            .setFullScreenIntent(full, true)
            .build()

    /**
     * Without notification permission notify throws SecurityException. The alert is then dropped
     * and the loop carries on.
     */
    private fun post(tag: String?, id: Int, notification: Notification) {
        try {
            NotificationManagerCompat.from(this).notify(tag, id, notification)
        } catch (e: SecurityException) {
        }
    }

    /** Page à l'écran : l'alerte s'ouvre tout de suite ; un refus du système est ignoré. */
    private fun startQuietly(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    companion object {
        private const val WATCH_CHANNEL = "urgence_watch_v1"
        private const val ALERT_CHANNEL = "urgence_alert_v1"
        private const val MISSED_CHANNEL = "missed_call_v1"
        private const val WATCH_ID = 8140
        private const val CALL_ID = 8141
        private const val MISSED_ID = 8142
        private const val TAG_URGENCE = "urgence"
        private const val DEFAULT_INTERVAL_S = 15
        private const val MIN_INTERVAL_S = 5
        private val VIBRATION = longArrayOf(0, 500, 250, 500, 250, 500)

        @Volatile private var running = false

        /** Démarre la surveillance si l'utilisateur est connecté et ne l'a pas coupée. */
        fun ensure(context: Context) {
            val session = SessionStore(context)
            // Same check as the loop, so ensure doesn't start a service that would stop itself
            // straight away.
            if (!session.isLoggedIn || !session.backgroundMonitoringEnabled) return
            try {
                ContextCompat.startForegroundService(context, Intent(context, UrgenceWatchService::class.java))
            } catch (e: Exception) {
                // Android 12+ refuses a start from the background; the next page or alarm retries.
            }
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, UrgenceWatchService::class.java))
        }

        /** Redessine la notification de surveillance (présence) si le service tourne. */
        fun refreshWatchNotification(context: Context) {
            if (!running) return
            try {
                // Reposting under WATCH_ID replaces the foreground notification in place, and
                // setOnlyAlertOnce keeps the update silent.
                NotificationManagerCompat.from(context).notify(WATCH_ID, watchNotification(context))
            } catch (e: SecurityException) {
            }
        }

        fun stopRinging(context: Context, urgenceId: Int) {
            NotificationManagerCompat.from(context).cancel(TAG_URGENCE, urgenceId)
        }

        fun clearMissedCallAlerts(context: Context) {
            NotificationManagerCompat.from(context).cancel(MISSED_ID)
        }

        private fun watchNotification(context: Context): Notification {
            // Runs before PresenceManager's status line and manual status are read below.
            PresenceManager.init(context)
            val open = PendingIntent.getActivity(
                context, WATCH_ID,
                Intent(context, HotelsActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val builder = NotificationCompat.Builder(context, WATCH_CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.watch_title))
                .setContentText(PresenceManager.statusLine(context))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(open)
            // One action per status the user has not picked.
            for (s in UserStatus.values().filter { it != PresenceManager.manual }) {
                // Request code 8150 plus the ordinal gives each status its own PendingIntent. With
                // a shared code, FLAG_UPDATE_CURRENT would leave every action carrying the last
                // status.
                val set = PendingIntent.getBroadcast(
                    context, 8150 + s.ordinal,
                    Intent(context, StatusActionReceiver::class.java)
                        .setAction(StatusActionReceiver.ACTION_SET_STATUS)
                        .putExtra(StatusActionReceiver.EXTRA_STATUS, s.name),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                builder.addAction(s.icon(), s.label(context), set)
            }
            return builder.build()
        }

        private fun createChannels(context: Context) {
            // Channels exist only from Android O. Older versions rely on the builders' own
            // priority, sound and vibration.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose ID already exists keeps its settings, so these calls can
            // run on every onCreate.
            manager.createNotificationChannel(
                NotificationChannel(
                    WATCH_CHANNEL, context.getString(R.string.watch_channel), NotificationManager.IMPORTANCE_LOW
                )
            )
            manager.createNotificationChannel(
                NotificationChannel(
                    MISSED_CHANNEL, context.getString(R.string.missed_call_channel),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
            // createNotificationChannel keeps an existing channel's sound, so a change needs a new ID.
            manager.createNotificationChannel(
                NotificationChannel(
                    ALERT_CHANNEL, context.getString(R.string.urgence_alert_channel),
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build()
                    )
                    enableVibration(true)
                    vibrationPattern = VIBRATION
                    lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                }
            )
        }
    }
}
