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
     * Ids are read through Number, so a parsed 12.0 still yields 12. A value of any other type
     * yields null rather than throwing.
     */
    fun getOrderId(): Int? = (data?.get("order_id") as? Number)?.toInt()
    fun getReportDate(): String? = data?.get("report_date") as? String
    fun getReclamationId(): Int? = (data?.get("reclamation_id") as? Number)?.toInt()
    /**
     * True only for an exact "call_missed". A null type gives false.
     */
    fun isMissedCall(): Boolean = type == "call_missed"
    fun getPeerId(): Int? = (data?.get("peer_id") as? Number)?.toInt()
    fun getPeerName(): String? = data?.get("peer_name") as? String
    // Название группы из data.group_name; пустое или отсутствующее значение даёт null.
    fun getGroupName(): String? = (data?.get("group_name") as? String)?.takeIf { it.isNotBlank() }
}
