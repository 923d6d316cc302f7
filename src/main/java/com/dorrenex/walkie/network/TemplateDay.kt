/*
 * Describes one day of a week template: a work-day flag that defaults to true, and two optional
 * start and end time pairs kept as strings.
 */
package com.dorrenex.walkie.network

data class TemplateDay(
    val day_of_week: Int,
    val is_work_day: Boolean = true,
    val start_time: String? = null,
    val end_time: String? = null,
    val start_time_2: String? = null,
    val end_time_2: String? = null
)
