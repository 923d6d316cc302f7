/*
 * Wraps a list of situations that defaults to empty, not null, when omitted.
 */
package com.dorrenex.walkie.network

data class UrgenceSituationsResponse(
    val situations: List<UrgenceSituation> = emptyList()
)
