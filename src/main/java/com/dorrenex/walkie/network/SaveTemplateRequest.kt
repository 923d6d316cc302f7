/*
 * Wraps the required list of TemplateDay values under the name days.
 */
package com.dorrenex.walkie.network

data class SaveTemplateRequest(
    val days: List<TemplateDay>
)
