/*
 * Holds one user's report figures, where every field has a default value and name and avg_minutes
 * may be null.
 */
package com.dorrenex.walkie.network

data class ReportMember(val user_id: Int = 0, val name: String? = null, val resolved: Int = 0, val avg_minutes: Double? = null, val count: Int = 0)
