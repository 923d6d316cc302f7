/*
 * Wraps a feedback list, defaulting to empty rather than null.
 */
package com.dorrenex.walkie.network

data class FeedbacksResponse(val feedbacks: List<FeedbackItem> = emptyList())
