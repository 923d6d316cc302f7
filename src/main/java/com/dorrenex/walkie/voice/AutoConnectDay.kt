/*
 * One schedule entry: a day number, work flag and optional time strings.
 */
package com.dorrenex.walkie.voice

data class AutoConnectDay(
    val dow: Int,
    val work: Boolean,
    val start: String?,
    val end: String?,
    val start2: String? = null,
    val end2: String? = null,
)
