/*
 * Wraps a single UrgenceSituation under the situation field, which has no default.
 */
package com.dorrenex.walkie.network

data class UrgenceSituationResponse(
    val situation: UrgenceSituation
)
