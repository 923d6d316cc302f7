/*
 * Pairs two optional ReportMember entries, best and fastest, both null by default.
 */
package com.dorrenex.walkie.network

data class ReportTeam(val best: ReportMember? = null, val fastest: ReportMember? = null)
