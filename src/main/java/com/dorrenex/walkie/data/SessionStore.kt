/*
 * Persists the signed-in user, current hotel and role, the wanted voice channel, notification
 * bookkeeping and small UI flags in a private preferences file. No property caches a value: each
 * getter reads preferences with a fixed default, and each setter issues its own apply, so a read
 * sees the latest write in this process. The three permission flags are derived from
 * currentHotelRole rather than stored. QR print styles are kept per hotel by appending the hotel
 * id to fixed key prefixes. The selected region is held in a separate RegionStore.
 */
package com.dorrenex.walkie.data

import android.content.Context
import android.content.SharedPreferences

class SessionStore(context: Context) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("rapid_walkie", Context.MODE_PRIVATE)

    /**
     * RegionStore uses its own preferences file, so clear below does not reset the selected
     * region.
     */
    val region = RegionStore(context)

    /**
     * isLoggedIn is derived from this value, so setting it to null or "" logs the user out.
     */
    var token: String?
        get() = prefs.getString(KEY_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_TOKEN, value).apply()

    /**
     * Reads 0 when no id has been stored.
     */
    var userId: Int
        get() = prefs.getInt(KEY_USER_ID, 0)
        set(value) = prefs.edit().putInt(KEY_USER_ID, value).apply()

    var userName: String?
        get() = prefs.getString(KEY_USER_NAME, null)
        set(value) = prefs.edit().putString(KEY_USER_NAME, value).apply()

    var setupDone: Boolean
        get() = prefs.getBoolean(KEY_SETUP_DONE, false)
        set(value) = prefs.edit().putBoolean(KEY_SETUP_DONE, value).apply()

    var autoStartDone: Boolean
        get() = prefs.getBoolean(KEY_AUTOSTART_DONE, false)
        set(value) = prefs.edit().putBoolean(KEY_AUTOSTART_DONE, value).apply()

    /** Opt-out, not opt-in: background monitoring is enabled unless turned off. */
    var backgroundMonitoringEnabled: Boolean
        get() = prefs.getBoolean(KEY_BG_MONITORING, true)
        set(value) = prefs.edit().putBoolean(KEY_BG_MONITORING, value).apply()

    var radioStatus: String?
        get() = prefs.getString(KEY_RADIO_STATUS, null)
        set(value) = prefs.edit().putString(KEY_RADIO_STATUS, value).apply()

    var fcmToken: String?
        get() = prefs.getString(KEY_FCM_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_FCM_TOKEN, value).apply()

    /** Snooze deadline for auto-connect; 0 means "not snoozed". */
    var autoConnectSnoozeUntil: Long
        get() = prefs.getLong(KEY_AUTOCONNECT_SNOOZE, 0L)
        set(value) = prefs.edit().putLong(KEY_AUTOCONNECT_SNOOZE, value).apply()

    // Last hotel opened.
    var currentHotelId: Int
        get() = prefs.getInt(KEY_CURRENT_HOTEL, 0)
        set(value) = prefs.edit().putInt(KEY_CURRENT_HOTEL, value).apply()

    var currentHotelName: String?
        get() = prefs.getString(KEY_CURRENT_HOTEL_NAME, null)
        set(value) = prefs.edit().putString(KEY_CURRENT_HOTEL_NAME, value).apply()

    // The user's role in the current hotel, used by the permission checks below.
    var currentHotelRole: String?
        get() = prefs.getString(KEY_CURRENT_ROLE, null)
        set(value) = prefs.edit().putString(KEY_CURRENT_ROLE, value).apply()

    /**
     * The role is lowercased before lookup, so "Manager" and "manager" both pass; a null role
     * gives null, which is not in the set, so the result is false.
     */
    val canSeeParticipants: Boolean
        get() = currentHotelRole?.lowercase() in setOf("owner", "admin_hotel", "manager")

    /**
     * Narrowest of the three checks: only owner and admin_hotel, both of which also pass
     * canSeeParticipants and canDispatchOrders.
     */
    val canManageHotel: Boolean
        get() = currentHotelRole?.lowercase() in setOf("owner", "admin_hotel")

    /**
     * Widest check: the canSeeParticipants roles plus receptionist.
     */
    val canDispatchOrders: Boolean
        get() = currentHotelRole?.lowercase() in setOf("owner", "admin_hotel", "manager", "receptionist")

    // Voice channel the user wants connected and where it lives.
    var voiceShouldConnect: Boolean
        get() = prefs.getBoolean(KEY_VOICE_SHOULD, false)
        set(value) = prefs.edit().putBoolean(KEY_VOICE_SHOULD, value).apply()

    /**
     * Reads 0 when no voice hotel has been stored, as voiceChannelId does for the channel.
     */
    var voiceHotelId: Int
        get() = prefs.getInt(KEY_VOICE_HOTEL, 0)
        set(value) = prefs.edit().putInt(KEY_VOICE_HOTEL, value).apply()

    var voiceChannelId: Int
        get() = prefs.getInt(KEY_VOICE_CHANNEL, 0)
        set(value) = prefs.edit().putInt(KEY_VOICE_CHANNEL, value).apply()

    var voiceChannelName: String?
        get() = prefs.getString(KEY_VOICE_CHANNEL_NAME, null)
        set(value) = prefs.edit().putString(KEY_VOICE_CHANNEL_NAME, value).apply()

    // Whether the member explicitly picked the voice channel.
    var voicePickedByMember: Boolean
        get() = prefs.getBoolean(KEY_VOICE_PICKED, false)
        set(value) = prefs.edit().putBoolean(KEY_VOICE_PICKED, value).apply()

    var quickSwitchHotelId: Int
        get() = prefs.getInt(KEY_QUICK_SWITCH_HOTEL, 0)
        set(value) = prefs.edit().putInt(KEY_QUICK_SWITCH_HOTEL, value).apply()

    var quickSwitchChannels: String?
        get() = prefs.getString(KEY_QUICK_SWITCH_CHANNELS, null)
        set(value) = prefs.edit().putString(KEY_QUICK_SWITCH_CHANNELS, value).apply()

    // Whether the full-screen intent permission was already asked for.
    var fullScreenAsked: Boolean
        get() = prefs.getBoolean(KEY_FULLSCREEN_ASKED, false)
        set(value) = prefs.edit().putBoolean(KEY_FULLSCREEN_ASKED, value).apply()

    /** The highest notification id this device has already handled. */
    var lastSeenNotificationId: Int
        get() = prefs.getInt(KEY_LAST_NOTIF_ID, 0)
        set(value) = prefs.edit().putInt(KEY_LAST_NOTIF_ID, value).apply()

    /** Whether the one-time lock screen suggestion was already shown. */
    var lockScreenSuggested: Boolean
        get() = prefs.getBoolean(KEY_LOCKSCREEN_SUGGESTED, false)
        set(value) = prefs.edit().putBoolean(KEY_LOCKSCREEN_SUGGESTED, value).apply()

    /** Floating AI button state: which side of the screen it's docked to
     * (false = right, the default) and its height. */
    var aiFabOnLeft: Boolean
        get() = prefs.getBoolean(KEY_AIFAB_LEFT, false)
        set(value) = prefs.edit().putBoolean(KEY_AIFAB_LEFT, value).apply()

    /**
     * Defaults to 1.0f when no height has been saved.
     */
    var aiFabHeight: Float
        get() = prefs.getFloat(KEY_AIFAB_HEIGHT, 1.0f)
        set(value) = prefs.edit().putFloat(KEY_AIFAB_HEIGHT, value).apply()

    /**
     * Keys are the prefix followed by the hotel id, so hotel 42 reads "qr_print_top_text_42". The
     * stored top text decides whether a style exists: without it the result is null, even if
     * colours were saved. Either colour may come back null on its own.
     */
    fun qrPrintStyle(hotelId: Int): QrPrintStyle? {
        val top = prefs.getString(KEY_QR_PRINT_TOP + hotelId, null) ?: return null
        return QrPrintStyle(
            topText = top,
            topColor = prefs.getString(KEY_QR_PRINT_TOP_COLOR + hotelId, null),
            bottomColor = prefs.getString(KEY_QR_PRINT_BOTTOM_COLOR + hotelId, null),
        )
    }

    /**
     * A null colour is written with putString, which removes that key, so a later read gives null
     * for it. Writing any topText, including "", makes qrPrintStyle return a style for this hotel.
     */
    fun saveQrPrintStyle(hotelId: Int, style: QrPrintStyle) {
        prefs.edit()
            .putString(KEY_QR_PRINT_TOP + hotelId, style.topText)
            .putString(KEY_QR_PRINT_TOP_COLOR + hotelId, style.topColor)
            .putString(KEY_QR_PRINT_BOTTOM_COLOR + hotelId, style.bottomColor)
            .apply()
    }

    /**
     * An empty token counts as logged out, the same as a missing one.
     */
    val isLoggedIn: Boolean get() = !token.isNullOrEmpty()

    /**
     * Wipes every key in this file, including the one-time flags, the last seen notification id
     * and every hotel's QR style, but leaves RegionStore's file untouched.
     */
    fun clear() { prefs.edit().clear().apply() }

    /**
     * The QR prefixes end in an underscore so that a hotel id can be appended to form a per-hotel
     * key.
     */
    companion object {
        private const val KEY_TOKEN = "auth_token"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_SETUP_DONE = "setup_done"
        private const val KEY_AUTOSTART_DONE = "autostart_done"

        private const val KEY_BG_MONITORING = "background_monitoring_enabled"
        private const val KEY_RADIO_STATUS = "radio_status"

        private const val KEY_FCM_TOKEN = "fcm_token"
        private const val KEY_AUTOCONNECT_SNOOZE = "autoconnect_snooze_until"

        private const val KEY_CURRENT_HOTEL = "current_hotel_id"
        private const val KEY_CURRENT_HOTEL_NAME = "current_hotel_name"
        private const val KEY_CURRENT_ROLE = "current_hotel_role"

        private const val KEY_VOICE_SHOULD = "voice_should_connect"
        private const val KEY_VOICE_HOTEL = "voice_hotel_id"
        private const val KEY_VOICE_CHANNEL = "voice_channel_id"
        private const val KEY_VOICE_CHANNEL_NAME = "voice_channel_name"
        private const val KEY_VOICE_PICKED = "voice_picked_by_member"

        private const val KEY_QUICK_SWITCH_HOTEL = "quick_switch_hotel_id"
        private const val KEY_QUICK_SWITCH_CHANNELS = "quick_switch_channels"

        private const val KEY_FULLSCREEN_ASKED = "fullscreen_intent_asked"
        private const val KEY_LAST_NOTIF_ID = "last_seen_notification_id"
        private const val KEY_LOCKSCREEN_SUGGESTED = "lockscreen_suggested"
        private const val KEY_AIFAB_LEFT = "ai_fab_left"
        private const val KEY_AIFAB_HEIGHT = "ai_fab_height"

        private const val KEY_QR_PRINT_TOP = "qr_print_top_text_"
        private const val KEY_QR_PRINT_TOP_COLOR = "qr_print_top_color_"
        private const val KEY_QR_PRINT_BOTTOM_COLOR = "qr_print_bottom_color_"
    }
}
