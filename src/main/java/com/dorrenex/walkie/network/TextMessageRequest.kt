/*
 * Pairs a recipient's integer id with the message body as plain text.
 */
package com.dorrenex.walkie.network

data class TextMessageRequest(val recipient_id: Int, val body: String)
