package com.dorrenex.walkie.ui

import android.content.Context

/** The current UI language (the device locale language code), e.g. "en", "ko". */
fun Context.currentLang(): String =
    resources.configuration.locales[0].language

@JvmName("currentLangOf") fun currentLang(ctx: Context): String = ctx.currentLang()

/**
 * Picks the text for [lang] from a {lang → text} map: the exact-language text if present, else
 * [fallback], else the first non-blank text, else empty.
 */
fun localized(map: Map<String, String>, fallback: String?, lang: String): String {
    // Blank texts count as missing, so a blank exact-language entry falls through to the fallback.
    map[lang]?.takeIf { it.isNotBlank() }?.let { return it }
    fallback?.takeIf { it.isNotBlank() }?.let { return it }
    // Map iteration order decides which text wins here.
    map.values.firstOrNull { it.isNotBlank() }?.let { return it }
    return ""
}
