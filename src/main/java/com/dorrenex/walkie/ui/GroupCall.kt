package com.dorrenex.walkie.ui

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.GroupCallRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Starts a call with every member of a call group, then opens the call screen on it. */
object GroupCall {

    fun start(activity: AppCompatActivity, session: SessionStore, hotelId: Int, groupId: Int, name: String) {
        activity.lifecycleScope.launch {
            // A failure (or an answer without a call id) only shows a toast.
            val callId = try {
                withContext(Dispatchers.IO) { ApiClient.get(session).initiateGroupCall(hotelId, GroupCallRequest(groupId)) }.call_id
            } catch (e: Exception) {
                Toast.makeText(activity, readableApiError(e), Toast.LENGTH_LONG).show()
                return@launch
            }
            if (callId == null) {
                Toast.makeText(activity, activity.getString(R.string.action_failed), Toast.LENGTH_SHORT).show()
                return@launch
            }
            activity.startActivity(PrivateCallActivity.groupIntent(activity, hotelId, callId, name))
        }
    }
}
