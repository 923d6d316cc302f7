package com.dorrenex.walkie.ui

/**
 * One card on the hotel dashboard. [key] drives click routing + the live
 * badge count.
 */
data class DashboardOption(val key: String, val title: Int, val subtitle: Int, val icon: Int)
