// Part of the replacement server standing in for the app's backend, which can't be had here: the records of its in-memory store.
package stubs.server

import com.google.gson.JsonObject

/*
 * Every record has defaults for all its fields, so Gson builds it through the no-argument
 * constructor and a key the seed leaves out keeps its default. Times are ISO-8601 UTC strings
 * ("2025-01-31T14:05:00Z"), dates "yyyy-MM-dd"; ids are Ints except call ids.
 */

class RegionRec(
    var code: String = "", var name: String = "", var country_code: String? = null,
    var api_url: String = "", var web_url: String = "",
    var privacy_policy_url: String = "", var account_deletion_url: String = "",
)

class LanguageRec(var code: String = "", var label: String = "")

/** Server-wide settings: the realtime link (Pusher protocol), polling, token and call lifetimes. */
class SettingsRec(
    var realtime_key: String = "", var realtime_secret: String = "",
    var realtime_host: String = "hotel-app.example", var realtime_port: Int = 6001,
    var poll_interval_s: Int = 15, var qr_login_minutes: Int = 10, var call_ring_seconds: Int = 30,
    var trial_days: Int = 14, var languages: MutableList<LanguageRec> = mutableListOf(),
)

class UserRec(
    var id: Int = 0, var name: String = "", var email: String = "", var password: String = "",
    var default_lang: String = "en", var can_create_hotel: Boolean = false,
)

class SubscriptionRec(var type: String = "trial", var ends_at: String = "", var contact_email: String? = null)

class HotelRec(
    var id: Int = 0, var name: String = "", var email: String? = null, var phone: String? = null,
    var address: String? = null, var city: String? = null, var country: String? = null,
    var timezone: String = "UTC", var currency: String = "TND",
    var active_languages: MutableList<String> = mutableListOf("en"), var max_beds: Int = 6,
    var team_channel_only: Boolean = false, var subscription: SubscriptionRec = SubscriptionRec(),
    var created_at: String? = null,
)

class TemplateDayRec(
    var day_of_week: Int = 0, var is_work_day: Boolean = true,
    var start_time: String? = null, var end_time: String? = null,
    var start_time_2: String? = null, var end_time_2: String? = null,
)

class AutoConnectRec(var enabled: Boolean = false, var channel_id: Int? = null)

/** A receptionist tag; times as "yyyy-MM-dd HH:mm", as the app sends them. */
class TagRec(var id: Int = 0, var starts_at: String? = null, var ends_at: String? = null, var note: String? = null)

class ContactRec(var id: Int = 0, var type: String = "phone", var label: String = "", var value: String = "", var sort_order: Int = 0)

/** A user's membership of a hotel, with what belongs to that membership. */
class MemberRec(
    var user_id: Int = 0, var hotel_id: Int = 0, var role: String = "staff", var is_active: Boolean = true,
    var channel_switching: Boolean = false, var weekly_template: MutableList<TemplateDayRec>? = null,
    var auto_connect: AutoConnectRec = AutoConnectRec(), var receptionist_tag: TagRec? = null,
    var contacts: MutableList<ContactRec> = mutableListOf(),
)

class RoomRec(
    var id: Int = 0, var hotel_id: Int = 0, var number: String = "", var name: String? = null,
    var floor: String? = null, var type: String? = "standard", var bed_number: Int = 1,
    var status: String? = "available", var is_active: Boolean = true,
)

class QrCodeRec(
    var id: Int = 0, var hotel_id: Int = 0, var code: String = "", var type: String = "room",
    var label: String? = null, var description: String? = null, var room_id: Int? = null,
    var is_active: Boolean = true, var created_at: String? = null,
)

class ScanRec(
    var id: Int = 0, var qr_id: Int = 0, var ip_address: String? = null, var city: String? = null,
    var country: String? = null, var scanned_at: String? = null,
)

class ProductRec(
    var id: Int = 0, var names: MutableMap<String, String> = mutableMapOf(),
    var descriptions: MutableMap<String, String> = mutableMapOf(), var price: String? = null,
    var currency: String? = null, var image: String? = null, var delivery_time: Int? = null,
)

class ServiceRec(
    var id: Int = 0, var hotel_id: Int = 0, var names: MutableMap<String, String> = mutableMapOf(),
    var descriptions: MutableMap<String, String> = mutableMapOf(), var price: String? = null,
    var currency: String? = null, var icon: String? = null, var is_active: Boolean = true,
    var pricing_type: String = "fixed", var delivery_time: Int? = null,
    var products: MutableList<ProductRec> = mutableListOf(),
)

/** A bookable slot of a service: "recurring" (daily) or "event" (on [event_date]). */
class SlotRec(
    var id: Int = 0, var service_id: Int = 0, var label: String? = null, var slot_time: String? = null,
    var type: String = "recurring", var event_date: String? = null,
)

class BookingRec(
    var id: Int = 0, var hotel_id: Int = 0, var slot_id: Int = 0, var guest_name: String? = null,
    var party_size: Int? = null, var booking_date: String? = null, var status: String = "pending",
    var created_at: String? = null,
)

class GuestRec(var id: Int? = null, var name: String? = null, var email: String? = null, var phone: String? = null)

class OrderItemRec(
    var id: Int = 0, var service_id: Int = 0, var product_id: Int? = null, var quantity: Int = 1,
    var unit_price: String = "0.00", var is_complimentary: Boolean = false, var status: String? = "pending",
)

/** An order; [number] runs per hotel; [closed_at] is when it was delivered or cancelled. */
class OrderRec(
    var id: Int = 0, var hotel_id: Int = 0, var number: Int = 0, var room_id: Int? = null,
    var qr_id: Int? = null, var guest: GuestRec? = null, var status: String = "pending",
    var notes: String? = null, var currency: String? = null, var items: MutableList<OrderItemRec> = mutableListOf(),
    var assigned_to: Int? = null, var created_by: Int? = null, var reservation_reference: String? = null,
    var check_in: String? = null, var check_out: String? = null, var created_at: String? = null,
    var closed_at: String? = null,
)

class FeedbackRec(
    var id: Int = 0, var hotel_id: Int = 0, var order_id: Int? = null, var rating: Int? = null,
    var comment: String? = null, var guest_name: String? = null, var created_at: String? = null,
)

class ReclamationRec(
    var id: Int = 0, var hotel_id: Int = 0, var room_id: Int? = null, var type: String? = null,
    var priority: String? = null, var subject: String? = null, var description: String? = null,
    var guest_name: String? = null, var contact_info: String? = null, var status: String = "pending",
    var photo_ids: MutableList<Int> = mutableListOf(), var audio_id: Int? = null,
    var created_at: String? = null, var closed_at: String? = null, var closed_by: Int? = null,
)

class CommentRec(
    var id: Int = 0, var reclamation_id: Int = 0, var user_id: Int? = null, var author: String? = null,
    var body: String? = null, var audio_id: Int? = null, var duration_ms: Int? = null, var created_at: String? = null,
)

class SituationRec(
    var id: Int = 0, var hotel_id: Int = 0, var titles: MutableMap<String, String> = mutableMapOf(),
    var sort_order: Int = 0, var is_active: Boolean = true,
)

/**
 * A staff urgence, or with [call_type] ("order", "reservation", "reclamation") an incoming guest
 * request rung at the targets. Targets: every active member but the declarer when [target_all].
 */
class UrgenceRec(
    var id: Int = 0, var hotel_id: Int = 0, var call_type: String? = null, var declared_by: Int? = null,
    var situation_id: Int? = null, var voice_id: Int? = null, var voice_duration_ms: Int? = null,
    var target_all: Boolean = false, var target_ids: MutableList<Int> = mutableListOf(),
    var reclamation_id: Int? = null, var order_id: Int? = null, var booking_id: Int? = null,
    var reminder_interval: Int? = null, var status: String = "pending", var assigned_to: Int? = null,
    var acks: MutableList<Int> = mutableListOf(), var created_at: String? = null, var closed_at: String? = null,
)

class TeamRec(
    var id: Int = 0, var hotel_id: Int = 0, var name: String = "", var manager_id: Int? = null,
    var member_ids: MutableList<Int> = mutableListOf(), var channel_id: Int? = null,
)

class ChannelRec(
    var id: Int = 0, var hotel_id: Int = 0, var name: String = "", var description: String? = null,
    var color: String? = null, var icon: String? = null, var is_active: Boolean = true,
    var is_pinned: Boolean = false, var allowed_team_ids: MutableList<Int> = mutableListOf(),
    var allowed_user_ids: MutableList<Int> = mutableListOf(), var excluded_team_ids: MutableList<Int> = mutableListOf(),
    var excluded_user_ids: MutableList<Int> = mutableListOf(),
)

/** Someone on a live voice channel. */
class PresenceRec(var user_id: Int = 0, var hotel_id: Int = 0, var channel_id: Int = 0, var since: String? = null)

/** A 1:1 message: "voice" (media, played), "text" or "image" (media, read). */
class MessageRec(
    var id: Int = 0, var hotel_id: Int = 0, var sender_id: Int = 0, var recipient_id: Int = 0,
    var type: String = "text", var body: String? = null, var media_id: Int? = null,
    var mime_type: String? = null, var duration_ms: Int? = null, var played: Boolean = false,
    var read: Boolean = false, var created_at: String? = null,
)

class CallGroupRec(
    var id: Int = 0, var hotel_id: Int = 0, var name: String = "", var visibility: String = "public",
    var created_by: Int = 0, var member_ids: MutableList<Int> = mutableListOf(),
)

class CallPartRec(
    var user_id: Int = 0, var status: String = "ringing", var initiator: Boolean = false,
    var joined_at: String? = null, var left_at: String? = null, var invited_at: String? = null,
)

/** A private or group call; [status] ringing, accepted, ended, rejected, cancelled or missed. */
class CallRec(
    var id: String = "", var hotel_id: Int = 0, var group_id: Int? = null, var caller_id: Int = 0,
    var status: String = "ringing", var participants: MutableList<CallPartRec> = mutableListOf(),
    var room: String = "", var created_at: String? = null, var answered_at: String? = null,
    var ended_at: String? = null,
)

/** One row of a user's call log. */
class CallLogRec(
    var id: Int = 0, var hotel_id: Int = 0, var user_id: Int = 0, var call_id: String? = null,
    var direction: String = "outgoing", var result: String = "answered", var at: String? = null,
    var duration_seconds: Int = 0, var peer_id: Int? = null, var group_id: Int? = null,
    var group_name: String? = null, var participants: Int = 0, var returned: Boolean = false,
    var seen: Boolean = true,
)

class NotificationRec(
    var id: Int = 0, var user_id: Int = 0, var hotel_id: Int = 0, var type: String? = null,
    var title: String? = null, var body: String? = null, var data: JsonObject = JsonObject(),
    var read_at: String? = null, var created_at: String? = null,
)

/** A stored blob: a seed [file] under stubs/server/, or uploaded [bytes]. */
class MediaRec(var id: Int = 0, var mime: String = "application/octet-stream", var file: String? = null) {
    @Transient var bytes: ByteArray? = null
}

class QrLoginTokenRec(
    var token: String = "", var user_id: Int = 0, var hotel_id: Int = 0, var expires_at: String = "",
    var used: Boolean = false,
)

class SessionRec(var token: String = "", var user_id: Int = 0, var device_name: String? = null, var created_at: String? = null)

class PushTokenRec(var user_id: Int = 0, var token: String = "")
