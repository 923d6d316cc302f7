/*
 * Carries a required warning code with optional heard text.
 */
package com.dorrenex.walkie.network

data class DraftWarning(
    val code: String,
    val heard: String? = null,
)
