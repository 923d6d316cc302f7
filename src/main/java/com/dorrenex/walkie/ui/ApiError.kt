/*
 * Turns a failed API call's exception into a short readable line. HTTP errors give the status code
 * plus a message taken from the error body, network exceptions map to fixed phrases, and anything
 * else falls back to its own message, then its class name.
 */
package com.dorrenex.walkie.ui

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.HttpException

/** Readable one-liner from a failed API call (HTTP 4xx/5xx, network, or other). */
fun Throwable.readableApiError(): String = when (this) {
    is HttpException -> {
        // Reading the error body may fail; treat that as no body
        val body = try { response()?.errorBody()?.string() } catch (_: Exception) { null }
        // A blank extracted message counts as none, so the result is just e.g. "HTTP 500".
        val msg = body?.let { extractMessage(it).takeIf { s -> s.isNotBlank() } }
        "HTTP ${code()}" + if (msg != null) ": $msg" else ""
    }
    is UnknownHostException -> "Server unreachable"
    is SocketTimeoutException -> "Server timed out"
    is IOException -> "Network error"
    else -> message ?: this::class.simpleName ?: "Error"
}

@JvmName("readableApiErrorOf") fun readableApiError(e: Throwable): String = e.readableApiError()

/**
 * Scans the text for the first "message" key instead of parsing JSON, so {"message":"Bad token"}
 * yields Bad token.
 */
private fun extractMessage(body: String): String {
    val key = "\"message\""
    val k = body.indexOf(key)
    if (k >= 0) {
        val colon = body.indexOf(':', k + key.length)
        val q1 = body.indexOf('"', colon + 1)
        val q2 = if (q1 >= 0) body.indexOf('"', q1 + 1) else -1
        if (q1 >= 0 && q2 > q1) return body.substring(q1 + 1, q2)
    }
    // With no such key or no closing quote, the raw body is shown, cut to 140 characters.
    return body.take(140)
}
