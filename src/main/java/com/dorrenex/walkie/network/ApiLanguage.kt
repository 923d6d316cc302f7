/*
 * Pairs two required strings, a language code and its label, with no defaults.
 */
package com.dorrenex.walkie.network

data class ApiLanguage(
    val code: String,
    val label: String,
)
