package com.dorrenex.walkie.ui

import android.content.Context
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.CallLogEntry
import com.dorrenex.walkie.network.NotificationItem
import com.dorrenex.walkie.util.TimeText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Pure label/format helpers for the call history screen, row, and alert. */
object CallText {

    /** Hours and minutes, minutes and seconds, or seconds alone. */
    fun duration(ctx: Context, seconds: Int): String = when {
        // Seconds are dropped above an hour. For example, 3725 gives 1 and 2, and 125 gives 2 and
        // 5. Zero or negative input falls through to seconds alone.
        seconds >= 3600 -> ctx.getString(
            R.string.calllog_duration_hm,
            seconds / 3600, (seconds % 3600) / 60,
        )
        seconds >= 60 -> ctx.getString(
            R.string.calllog_duration_ms,
            seconds / 60, seconds % 60,
        )
        else -> ctx.getString(R.string.calllog_duration_s, seconds)
    }

    /** Row title: the group, or the counterpart; a call with more participants
     * also shows how many others. */
    fun title(ctx: Context, e: CallLogEntry): String {
        e.group_name?.let { return ctx.getString(R.string.calllog_group, it) }
        val name = e.peer?.name ?: "?"
        // Two participants yields no extra count; 5 participants gives others = 3.
        val others = e.participants - 2
        return if (others > 0) ctx.getString(R.string.calllog_with_others, name, others) else name
    }

    /** Row second line — the outcome, parts joined with a middle dot. */
    fun outcome(ctx: Context, e: CallLogEntry): String {
        val parts = mutableListOf<String>()
        if (e.group_name != null && e.direction == "incoming") {
            // The group name is already the title; incoming shows who in it.
            e.peer?.name?.let(parts::add)
        }
        // Missed and ongoing calls show only their state, with no direction or duration.
        when (e.result) {
            "missed" -> parts.add(ctx.getString(R.string.calllog_missed))
            "ongoing" -> parts.add(ctx.getString(R.string.calllog_ongoing))
            else -> {
                parts.add(
                    ctx.getString(
                        if (e.direction == "outgoing") R.string.calllog_outgoing
                        else R.string.calllog_incoming,
                    ),
                )
                // Any result not listed below, including an unknown one, reads as no answer.
                parts.add(
                    when (e.result) {
                        "answered" -> duration(ctx, e.duration_seconds)
                        "declined" -> ctx.getString(R.string.calllog_declined)
                        "cancelled" -> ctx.getString(R.string.calllog_cancelled)
                        else -> ctx.getString(R.string.calllog_no_answer)
                    },
                )
                // The participant count appears only on answered outgoing group calls.
                if (e.group_name != null && e.direction == "outgoing" && e.result == "answered") {
                    parts.add(
                        ctx.resources.getQuantityString(
                            R.plurals.calllog_participants, e.participants, e.participants,
                        ),
                    )
                }
            }
        }
        return parts.joinToString(" · ")
    }

    /** Day header of an event timestamp: today, yesterday, or the formatted date. */
    fun day(ctx: Context, iso: String?): String {
        // An unparseable timestamp gives an empty label.
        val date = TimeText.parse(iso) ?: return ""
        val event = Calendar.getInstance().apply { time = date }
        val today = Calendar.getInstance()
        if (sameDay(event, today)) return ctx.getString(R.string.calllog_today)
        // Subtracting a day through Calendar crosses month and year ends. Paired with sameDay,
        // this makes an event on 31 December read as yesterday on 1 January.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        if (sameDay(event, yesterday)) return ctx.getString(R.string.calllog_yesterday)
        val sameYear = event[Calendar.YEAR] == Calendar.getInstance()[Calendar.YEAR]
        // Dates in the current year show the weekday and omit the year.
        val pattern = if (sameYear) "EEEE d MMMM" else "d MMMM yyyy"
        val raw = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
        // Capitalize the first letter of the formatted date for the default locale.
        return raw.replaceFirstChar { it.titlecase(Locale.getDefault()) }
    }

    /** Title of the missed-call banner. */
    fun missedAlertTitle(ctx: Context): String = ctx.getString(R.string.calllog_missed_title)

    /** Body of the missed-call banner. */
    fun missedAlertBody(ctx: Context, n: NotificationItem): String {
        // Falls back to the notification body, then to an empty string.
        val name = n.peerName ?: n.body.orEmpty()
        val group = n.groupName
        return if (group != null) ctx.getString(R.string.calllog_missed_group, name, group) else name
    }

    private fun sameDay(a: Calendar, b: Calendar): Boolean =
        a[Calendar.YEAR] == b[Calendar.YEAR] && a[Calendar.DAY_OF_YEAR] == b[Calendar.DAY_OF_YEAR]
}
