/*
 * Work configuration reply; every field has a default value.
 */
package com.dorrenex.walkie.network

data class MyWorkConfigResponse(
    val timezone: String? = null,
    val weekly_template: List<TemplateDay> = emptyList(),
    val auto_connect: AutoConnect = AutoConnect(),
)
