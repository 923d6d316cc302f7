/*
 * Wraps a single ReclamationComment as comment, which is required and non-null.
 */
package com.dorrenex.walkie.network

data class ReclamationCommentResponse(val comment: ReclamationComment)
