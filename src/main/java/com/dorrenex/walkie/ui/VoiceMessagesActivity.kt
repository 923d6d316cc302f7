/*
 * Lists the current hotel's voice conversations together with active teammates who have no thread
 * yet, filtered by a search box, and lets the user open a thread, call someone or edit a member's
 * phone numbers. On every resume it fetches conversations and hotel users through ApiClient on the
 * IO dispatcher and keeps them in the conversations and members fields. render then merges those
 * lists into MessageRow items for MessagesAdapter. Search edits and contact-dialog saves re-run
 * render on the stored lists without fetching again. A separate request fills the missed-call
 * badge, and a hotelId of zero or less skips every network load.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.HotelUser
import com.dorrenex.walkie.network.VoiceConversation
import com.dorrenex.walkie.util.FullScreenIntentPermission
import com.dorrenex.walkie.util.TimeText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VoiceMessagesActivity : BaseActivity() {

    private lateinit var session: SessionStore
    private lateinit var search: EditText
    private lateinit var empty: TextView
    private lateinit var progress: ProgressBar
    private lateinit var adapter: MessagesAdapter

    /**
     * Read once in onCreate; zero or negative means no hotel, and both loaders then return early.
     */
    private var hotelId = 0
    /**
     * Last fetched lists that render reads; loadData replaces them, and openPhones rewrites
     * members in place.
     */
    private var conversations: List<VoiceConversation> = emptyList()
    private var members: List<HotelUser> = emptyList()

    override fun topTitle() = getString(R.string.nav_contacts)
    override fun topSubtitle() = SessionStore(this).currentHotelName?.takeIf { it.isNotBlank() }
    override fun showBack() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionStore(this)
        hotelId = session.currentHotelId

        setBaseContent(R.layout.activity_messages)

        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        search = findViewById(R.id.search)

        findViewById<Button>(R.id.callGroupsBtn).setOnClickListener {
            startActivity(Intent(this, CallGroupsActivity::class.java)
                .putExtra("hotel_id", hotelId))
        }
        findViewById<Button>(R.id.callHistoryBtn).setOnClickListener {
            startActivity(Intent(this, CallHistoryActivity::class.java)
                .putExtra("hotel_id", hotelId))
        }

        // Each adapter callback receives the tapped row and routes it to a thread, a call or the
        // phone dialog.
        adapter = MessagesAdapter(
            onMessage = { row -> openThread(row) },
            onCall = { row -> startCall(row) },
            onPhones = { row -> openPhones(row) }
        )
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@VoiceMessagesActivity)
            adapter = this@VoiceMessagesActivity.adapter
        }

        // Every edit re-renders from the in-memory lists, so typing never triggers a request.
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = render()
        })
    }

    /**
     * Reloading here refreshes the lists and badge each time the screen returns to the front, for
     * example after coming back from a thread or call.
     */
    override fun onResume() {
        super.onResume()
        loadData()
        loadMissedCalls()
        FullScreenIntentPermission.maybePrompt(this)
    }

    private fun loadData() {
        // With no hotel the empty view is shown and any rows already submitted stay as they are.
        if (hotelId <= 0) {
            empty.visibility = View.VISIBLE
            return
        }
        progress.visibility = View.VISIBLE
        empty.visibility = View.GONE
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(session)
                // A failure here jumps to the catch and shows the empty state, while a members
                // failure is swallowed so threads still render, just without contacts and teammate
                // rows.
                conversations = withContext(Dispatchers.IO) { api.voiceConversations(hotelId).conversations }
                members = withContext(Dispatchers.IO) {
                    try { api.hotelUsers(hotelId).users } catch (e: Exception) { emptyList() }
                }
                render()
            } catch (e: Exception) {
                empty.visibility = View.VISIBLE
            } finally {
                // Runs on success and failure alike, so the spinner never stays visible.
                progress.visibility = View.GONE
            }
        }
    }

    private fun loadMissedCalls() {
        if (hotelId <= 0) return
        lifecycleScope.launch {
            // Any failure counts as zero unseen calls, which hides the badge.
            val unseen = try {
                withContext(Dispatchers.IO) { ApiClient.get(session).missedCalls(hotelId).missed_unseen }
            } catch (e: Exception) { 0 }
            findViewById<TextView>(R.id.callHistoryBadge).apply {
                visibility = if (unseen > 0) View.VISIBLE else View.GONE
                // Caps the label, so 150 shows "99+" and 7 shows "7".
                text = if (unseen > 99) "99+" else unseen.toString()
            }
        }
    }

    private fun render() {
        // Normalises the query, so "  Ann " becomes "ann".
        val q = search.text?.toString()?.trim()?.lowercase() ?: ""
        val myId = session.userId
        val membersById = members.associateBy { it.id }

        // Threads first, newest first; then active teammates with no
        // conversation yet, as a fresh "send a message" row.
        val threadedIds = conversations.map { it.user_id }.toSet()
        val rows = mutableListOf<MessageRow>()
        // Timestamps are compared as plain strings, and a null sorts as the empty string, so
        // threads without a last message come last.
        conversations
            .sortedByDescending { it.last_message_at ?: "" }
            .forEach { c ->
                val user = membersById[c.user_id]
                // A thread whose user is missing from members gets no contacts and no manage
                // right, and a null name falls back to something like "User 42".
                rows += MessageRow(
                    userId = c.user_id,
                    name = c.user_name ?: ("User ${c.user_id}"),
                    subtitle = timeLabel(c.last_message_at),
                    unread = c.unread_count,
                    contacts = user?.contacts ?: emptyList(),
                    canManageContacts = user?.can_manage_contacts == true,
                )
            }
        // Skips inactive users, the signed-in user and anyone who already has a thread, so a
        // teammate with a conversation is not listed twice.
        members
            .filter { it.is_active && it.id != myId && it.id !in threadedIds }
            .forEach { u ->
                rows += MessageRow(
                    userId = u.id,
                    name = u.name,
                    subtitle = getString(R.string.send_message_hint),
                    unread = 0,
                    contacts = u.contacts ?: emptyList(),
                    canManageContacts = u.can_manage_contacts,
                )
            }

        // Matching uses only the display name, case-insensitively, across both thread and teammate
        // rows.
        val filtered = if (q.isEmpty()) rows
        else rows.filter { it.name.lowercase().contains(q) }

        adapter.submit(filtered)
        // Also shows the empty view when a search matches nothing.
        empty.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Starts an outgoing private call to the row's user. */
    private fun startCall(row: MessageRow) {
        startActivity(
            PrivateCallActivity.outgoingIntent(this, hotelId, row.userId, row.name)
        )
    }

    /** Opens a teammate's phone-number dialog; the saved list replaces that
     *  member's contacts and the list is rendered again. */
    private fun openPhones(row: MessageRow) {
        MemberContactsDialog.show(
            activity = this,
            hotelId = hotelId,
            memberId = row.userId,
            memberName = row.name,
            canManage = row.canManageContacts,
            initial = row.contacts,
        ) { saved ->
            members = members.map { u ->
                if (u.id == row.userId) u.copy(contacts = saved) else u
            }
            // Rebuilds the rows from the updated members, so the edited contacts appear without a
            // reload.
            render()
        }
    }

    /**
     * The thread screen gets the hotel id, the other user's id and their name as extras.
     */
    private fun openThread(row: MessageRow) {
        startActivity(
            Intent(this, VoiceThreadActivity::class.java)
                .putExtra("hotel_id", hotelId)
                .putExtra("other_user_id", row.userId)
                .putExtra("other_user_name", row.name)
        )
    }

    private fun timeLabel(iso: String?): String = TimeText.stamp(iso)
}
