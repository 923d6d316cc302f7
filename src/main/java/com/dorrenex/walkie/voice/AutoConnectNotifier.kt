/*
 * Runs a call-style auto-connect prompt. prompt stores the config and application context, posts a
 * ringing notification, opens AutoConnectActivity on first activation, joins the channel through
 * VoiceSessionManager and schedules a check 15 seconds later. The active flag and the stored
 * fields carry state between calls. Reaching CONNECTED, forceConnect and clear all end the prompt
 * by cancelling the check, the listener and the notification.
 */
package com.dorrenex.walkie.voice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.dorrenex.walkie.R
import com.dorrenex.walkie.ui.AutoConnectActivity
import com.dorrenex.walkie.ui.HotelsActivity

/**
 * Auto-conexão: avisa com notificação estilo chamada, abre a tela de auto-conexão e
 * entra no canal configurado. Se após o prazo ainda não conectou, mostra o aviso de falha.
 */
object AutoConnectNotifier : VoiceSessionManager.UiListener {

    /**
     * createChannel skips creation once a channel with this ID exists, so later changes to the
     * channel's sound or vibration need a new ID.
     */
    private const val CHANNEL_ID = "auto_connect_v1"
    /**
     * There is one ID for both the connecting and the failed notice, so each replaces the other
     * and clear cancels whichever is shown.
     */
    private const val NOTIF_ID = 8110
    private const val VERIFY_DELAY_MS = 15000L

    /**
     * True from prompt until clear; the delayed check posts the failure notice only while it is
     * still true.
     */
    @Volatile private var active = false
    private var appContext: Context? = null
    private var channelName = ""
    private var config: AutoConnectConfig? = null
    private val handler = Handler(Looper.getMainLooper())

    private val verify = Runnable {
        // Passado o prazo e ainda ativo (não conectou): aviso de falha.
        if (active) notify(failed = true)
    }

    /**
     * Inicia a auto-conexão no canal da configuração.
     */
    fun prompt(context: Context, cfg: AutoConnectConfig) {
        val app = context.applicationContext
        appContext = app
        channelName = cfg.channelName
        config = cfg

        // This is read before active is set, so a repeated prompt while one is pending refreshes
        // the notice and the join but does not reopen the activity.
        val newlyActive = !active
        active = true
        createChannel(app)

        VoiceSessionManager.init(app)
        // Registering here lets onVoiceStateChanged end the prompt once the join succeeds.
        VoiceSessionManager.addListener(this)

        // Já conectado no canal configurado: nada a fazer.
        if (VoiceSessionManager.state == VoiceSessionManager.State.CONNECTED &&
            VoiceSessionManager.channelId == cfg.channelId
        ) {
            // clear also drops the listener just added and cancels any notice left by an earlier
            // prompt.
            clear()
            return
        }

        notify(failed = false)
        if (newlyActive) {
            // Primeira vez: abre a tela de auto-conexão.
            try {
                // A failed launch is swallowed; the notification with its full-screen intent still
                // stands.
                app.startActivity(AutoConnectActivity.intent(app, cfg))
            } catch (e: Exception) {
            }
        }
        // Conecta direto.
        VoiceSessionManager.join(cfg.hotelId, cfg.channelId, cfg.channelName)

        // Removing first keeps one pending check, so each prompt restarts the 15-second window
        // instead of stacking failure notices.
        handler.removeCallbacks(verify)
        handler.postDelayed(verify, VERIFY_DELAY_MS)
    }

    /**
     * Conexão manual pelo botão Conectar da notificação.
     */
    fun forceConnect(context: Context) {
        val app = context.applicationContext
        // This reads the stored config, so it does not depend on an earlier prompt in this
        // process.
        val cfg = AutoConnectStore.load(app)
        VoiceSessionManager.init(app)
        if (cfg != null && cfg.channelId > 0) {
            VoiceSessionManager.join(cfg.hotelId, cfg.channelId, cfg.channelName)
        } else {
            // With no stored config or a channelId of zero or less, this falls back to
            // ensureConnected with a reason tag.
            VoiceSessionManager.ensureConnected("manual-connect")
        }
        // The prompt is cleared without waiting for CONNECTED, so no failure notice follows a
        // manual connect.
        clear()
    }

    fun clear() {
        active = false
        handler.removeCallbacks(verify)
        VoiceSessionManager.removeListener(this)
        appContext?.let {
            try {
                NotificationManagerCompat.from(it).cancel(NOTIF_ID)
            } catch (e: Exception) {
            }
        }
    }

    // Conectou: encerra o aviso. Outros estados não nos interessam.
    override fun onVoiceStateChanged(state: VoiceSessionManager.State) {
        if (state == VoiceSessionManager.State.CONNECTED && active) clear()
    }

    private fun notify(failed: Boolean) {
        val app = appContext ?: return
        val cfg = config
        // The flags and the open_voice extra apply only to the HotelsActivity fallback, because
        // the call chain binds to the Intent constructor before the elvis operator does.
        val target = cfg?.let { AutoConnectActivity.intent(app, it) } ?: Intent(app, HotelsActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("open_voice", true)
        // The fixed request code with FLAG_UPDATE_CURRENT makes each notice overwrite the previous
        // PendingIntent's extras.
        val full = PendingIntent.getActivity(
            app, 8111, target,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val connectIntent = Intent(app, AutoConnectReceiver::class.java)
            .setAction("com.dorrenex.walkie.autoconnect.CONNECT")
        val connect = PendingIntent.getBroadcast(
            app, 8112, connectIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val title = app.getString(R.string.autoconnect_title, channelName)
        val body = app.getString(
            if (failed) R.string.autoconnect_failed else R.string.autoconnect_connecting,
            channelName
        )

        val builder = NotificationCompat.Builder(app, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .setAutoCancel(false)
            .setOnlyAlertOnce(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            .setVibrate(longArrayOf(0, 500, 250, 500, 250, 500))
            .setContentIntent(full)
            .addAction(R.drawable.ic_connect, app.getString(R.string.autoconnect_connect), connect)

        // Full-screen só no primeiro aviso; na falha basta a notificação.
        if (!failed) builder.setFullScreenIntent(full, true)

        // A SecurityException from posting is swallowed, and then no notice appears.
        try {
            NotificationManagerCompat.from(app).notify(NOTIF_ID, builder.build())
        } catch (e: SecurityException) {
        }
    }

    /** Canal de alta importância, com som e vibração de chamada. */
    private fun createChannel(context: Context) {
        // Channels exist only from Android O; earlier versions take sound and vibration from the
        // builder in notify.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel(CHANNEL_ID) != null) return
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        val audio = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.autoconnect_channel),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = context.getString(R.string.autoconnect_channel_desc)
            setSound(sound, audio)
            enableVibration(true)
            vibrationPattern = longArrayOf(0, 500, 250, 500, 250, 500)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            setShowBadge(true)
        }
        manager.createNotificationChannel(channel)
    }
}
