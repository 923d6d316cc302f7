/*
 * Wraps a single ReceptionistTag, which is null unless one is supplied.
 */
package com.dorrenex.walkie.network

data class ReceptionistTagResponse(
    val tag: ReceptionistTag? = null,
)
