/*
 * Cancels the call when an id exists, ignoring any request error, then closes the call screen in
 * every case.
 */
package com.dorrenex.walkie.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PrivateCallActivity.hangUp(id: String?) {
    try {
        if (id != null) withContext(Dispatchers.IO) { cancelRequest(id) }
    } catch (_: Exception) {}
    finishCallScreen()
}
