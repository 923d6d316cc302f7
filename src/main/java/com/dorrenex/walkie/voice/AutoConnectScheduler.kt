package com.dorrenex.walkie.voice

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.MyWorkConfigResponse
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Connexion auto quotidienne : garde la configuration de travail du membre
 * ([AutoConnectStore]) et arme une alarme au début de chaque créneau (ou à la fin d'une pause),
 * qui lance [AutoConnectNotifier.prompt] si l'on est dans le créneau.
 *
 * Un créneau va de start à end le jour dow (0 = dimanche) dans le fuseau de l'hôtel ; une fin
 * inférieure ou égale au début tombe le lendemain. Un jour peut avoir un second créneau.
 */
object AutoConnectScheduler {

    private const val RC = 8113
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Recharge la configuration de l'hôtel courant et réarme l'alarme. */
    fun sync(context: Context, session: SessionStore) {
        val app = context.applicationContext
        val hotelId = session.currentHotelId
        if (hotelId <= 0) return
        scope.launch {
            try {
                AutoConnectStore.save(app, toConfig(hotelId, ApiClient.get(session).myWorkConfig(hotelId)))
                schedule(app)
            } catch (e: Exception) {
                // best effort: the last stored config and alarm stay
            }
        }
    }

    /** Vrai pendant un créneau de travail quand l'auto-connexion est active. */
    fun isAutoConnectWindowNow(context: Context): Boolean {
        val cfg = AutoConnectStore.load(context) ?: return false
        return inWindow(cfg, System.currentTimeMillis())
    }

    /** Quitte le canal pour [minutes] ; l'alarme de fin de pause le propose à nouveau. */
    fun snooze(context: Context, minutes: Int) {
        SessionStore(context).autoConnectSnoozeUntil = System.currentTimeMillis() + minutes * 60_000L
        VoiceSessionManager.init(context)
        VoiceSessionManager.leave()
        schedule(context.applicationContext)
    }

    fun clearSnooze(context: Context) {
        SessionStore(context).autoConnectSnoozeUntil = 0L
        schedule(context.applicationContext)
    }

    /** Alarme reçue par [AutoConnectReceiver]. */
    internal fun onAlarm(context: Context) {
        val session = SessionStore(context)
        val now = System.currentTimeMillis()
        if (session.autoConnectSnoozeUntil in 1..now) session.autoConnectSnoozeUntil = 0L
        val cfg = AutoConnectStore.load(context)
        if (cfg != null && session.isLoggedIn && session.autoConnectSnoozeUntil == 0L && inWindow(cfg, now)) {
            AutoConnectNotifier.prompt(context, cfg)
        }
        schedule(context)
    }

    internal fun toConfig(hotelId: Int, r: MyWorkConfigResponse): AutoConnectConfig {
        val channelId = r.auto_connect.channel_id ?: 0
        return AutoConnectConfig(
            enabled = r.auto_connect.enabled && channelId > 0,
            hotelId = hotelId,
            channelId = channelId,
            channelName = r.auto_connect.channel_name.orEmpty(),
            days = r.weekly_template.map {
                AutoConnectDay(it.day_of_week, it.is_work_day, it.start_time, it.end_time, it.start_time_2, it.end_time_2)
            },
            timezone = r.timezone ?: "UTC",
        )
    }

    internal fun inWindow(cfg: AutoConnectConfig, now: Long): Boolean =
        cfg.enabled && shifts(cfg, now).any { now >= it.first && now < it.second }

    /** Prochain début de créneau, ou la fin de la pause, strictement après [now]. */
    internal fun nextTrigger(cfg: AutoConnectConfig, snoozeUntil: Long, now: Long): Long? {
        if (!cfg.enabled) return null
        val starts = shifts(cfg, now).map { it.first } + snoozeUntil
        return starts.filter { it > now }.minOrNull()
    }

    private fun schedule(context: Context) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val pending = PendingIntent.getBroadcast(
            context, RC,
            Intent(context, AutoConnectReceiver::class.java).setAction(AutoConnectReceiver.ACTION_ALARM),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val cfg = AutoConnectStore.load(context)
        val next = cfg?.let { nextTrigger(it, SessionStore(context).autoConnectSnoozeUntil, System.currentTimeMillis()) }
        if (next == null) {
            am.cancel(pending)
            return
        }
        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next, pending)
    }

    /** Créneaux (début, fin) en ms de la veille à une semaine après [now]. */
    private fun shifts(cfg: AutoConnectConfig, now: Long): List<Pair<Long, Long>> {
        val base = Calendar.getInstance(TimeZone.getTimeZone(cfg.timezone))
        base.timeInMillis = now
        val out = mutableListOf<Pair<Long, Long>>()
        for (offset in -1..7) {
            val day = base.clone() as Calendar
            day.add(Calendar.DAY_OF_MONTH, offset)
            val dow = day.get(Calendar.DAY_OF_WEEK) - 1
            // A day listed twice keeps its last entry, as the schedule editor does.
            val entry = cfg.days.lastOrNull { it.dow == dow }?.takeIf { it.work } ?: continue
            for ((start, end) in listOf(entry.start to entry.end, entry.start2 to entry.end2)) {
                val s = minutesOf(start) ?: continue
                val e = minutesOf(end) ?: continue
                out += at(day, 0, s) to at(day, if (e <= s) 1 else 0, e)
            }
        }
        return out
    }

    /** "22:00" (ou "22:00:00") → 1320 ; null si illisible. */
    private fun minutesOf(hhmm: String?): Int? {
        val parts = hhmm?.split(":") ?: return null
        val h = parts.getOrNull(0)?.toIntOrNull() ?: return null
        val m = parts.getOrNull(1)?.toIntOrNull() ?: return null
        return h * 60 + m
    }

    private fun at(day: Calendar, plusDays: Int, minutes: Int): Long {
        val c = day.clone() as Calendar
        c.add(Calendar.DAY_OF_MONTH, plusDays)
        c.set(Calendar.HOUR_OF_DAY, minutes / 60)
        c.set(Calendar.MINUTE, minutes % 60)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        return c.timeInMillis
    }
}
