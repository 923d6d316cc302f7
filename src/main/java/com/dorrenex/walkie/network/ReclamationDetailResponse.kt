/*
 * Wraps one ReclamationItem as reclamation, which is required and non-null.
 */
package com.dorrenex.walkie.network

data class ReclamationDetailResponse(val reclamation: ReclamationItem)
