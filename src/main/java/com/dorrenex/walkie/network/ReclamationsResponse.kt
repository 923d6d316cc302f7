/*
 * Wraps a list of reclamations that defaults to empty when none is given.
 */
package com.dorrenex.walkie.network

data class ReclamationsResponse(val reclamations: List<ReclamationItem> = emptyList())
