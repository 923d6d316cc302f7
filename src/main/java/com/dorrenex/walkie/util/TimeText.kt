package com.dorrenex.walkie.util

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.Date
import java.util.Locale

/**
 * The server's ISO-8601 timestamps (e.g. "2025-01-31T14:05:00Z", or a plain "2025-01-31" date)
 * read as dates and shown in the device's time zone and the app's language.
 */
object TimeText {

    /** `null` for a missing, blank or unreadable timestamp. A plain date means its local midnight. */
    fun parse(iso: String?): Date? {
        if (iso.isNullOrBlank()) return null
        return runCatching { OffsetDateTime.parse(iso).toInstant() }
            .recoverCatching { LocalDate.parse(iso).atStartOfDay(ZoneId.systemDefault()).toInstant() }
            .getOrNull()
            ?.let { Date.from(it) }
    }

    fun isToday(date: Date): Boolean =
        date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate() == LocalDate.now()

    /** "14:05" */
    fun clock(date: Date): String = format("HH:mm", date)

    /** "31 Jan" */
    fun dayMonth(date: Date): String = format("d MMM", date)

    /** The day of a timestamp ("31 Jan"), or `null` when it doesn't parse. */
    fun day(iso: String?): String? = parse(iso)?.let { dayMonth(it) }

    /** List and bubble time: the clock for today, the day and clock before; "" when unreadable. */
    fun stamp(iso: String?): String {
        val date = parse(iso) ?: return ""
        return if (isToday(date)) clock(date) else "${dayMonth(date)} ${clock(date)}"
    }

    // Locale.getDefault() follows the app's language (AppLocale.pinDefault).
    private fun format(pattern: String, date: Date): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}
