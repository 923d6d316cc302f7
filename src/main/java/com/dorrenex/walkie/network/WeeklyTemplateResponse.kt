package com.dorrenex.walkie.network

/** Weekly template response. Top level is `{"template":[…]}`. */
data class WeeklyTemplateResponse(
    val template: List<TemplateDay> = emptyList(),
)
