/*
 * Ends the call on the server only when notifyServer is set and id is non-null; request errors are
 * ignored so finishCallScreen still runs.
 */
package com.dorrenex.walkie.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PrivateCallActivity.endCallAndLeave(notifyServer: Boolean, id: String?) {
    try {
        if (notifyServer && id != null) withContext(Dispatchers.IO) { endRequest(id) }
    } catch (_: Exception) {}
    finishCallScreen()
}
