/*
 * Describes one notification and reads typed values out of its loose data map. Numeric keys accept
 * any Number and are truncated to Int, while a missing key, a null map or a value of the wrong
 * type gives null.
 */
package com.dorrenex.walkie.network

data class NotificationItem(
    val id: Int,
    val hotel_id: Int = 0,
    val type: String? = null,
    val title: String? = null,
    val body: String? = null,
    val data: Map<String, Any?>? = null,
    val read_at: String? = null,
    val created_at: String? = null,
) {
    /**
     * Example: order_id stored as 12.0 yields 12, and stored as "12" yields null.
     */
    val orderId: Int? get() = (data?.get("order_id") as? Number)?.toInt()
    val reportDate: String? get() = data?.get("report_date") as? String
    val reclamationId: Int? get() = (data?.get("reclamation_id") as? Number)?.toInt()
    val isMissedCall: Boolean get() = type == "call_missed"
    val peerId: Int? get() = (data?.get("peer_id") as? Number)?.toInt()
    val peerName: String? get() = data?.get("peer_name") as? String
    // Название группы из data.group_name; пустое или отсутствующее значение даёт null.
    val groupName: String? get() = (data?.get("group_name") as? String)?.takeIf { it.isNotBlank() }
}
