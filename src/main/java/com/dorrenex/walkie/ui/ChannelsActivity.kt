/*
 * Shows one hotel's channels in a list, opens an edit form for a new or existing channel, and
 * switches a channel's active flag through the API. The list is fetched again on every resume, so
 * returning from the form shows saved changes. The channels field is shared state: loadChannels
 * replaces it, setActive patches single entries, and both hand it to the adapter.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.ChannelActiveRequest
import com.dorrenex.walkie.network.ManagedChannel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChannelsActivity : BaseActivity() {
    /**
     * Taken from the "hotel_id" extra, falling back to the session's current hotel when the extra
     * is absent.
     */
    var hotelId: Int = 0

    lateinit var session: SessionStore
    private lateinit var adapter: ChannelsAdapter
    private lateinit var progress: ProgressBar
    private lateinit var empty: TextView
    /**
     * Last list known from the server; a failed toggle is undone by resubmitting this list.
     */
    private var channels: List<ManagedChannel> = emptyList()

    override fun showBack() = true
    override fun topTitle() = getString(R.string.opt_channels)

    override fun configureAction(action: ImageButton) {
        // Users who cannot manage the hotel get no add button; GONE also frees its space.
        if (!session.canManageHotel) {
            action.visibility = View.GONE; return
        }
        action.setImageResource(R.drawable.ic_add)
        action.contentDescription = getString(R.string.channel_new)
        action.visibility = View.VISIBLE
        action.setOnClickListener { openForm(null) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        session = SessionStore(this)
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        // Session and hotelId are set before super.onCreate, so they are ready if the base class
        // calls configureAction during its own setup.
        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_list)
        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        adapter = ChannelsAdapter(
            onClick = { openForm(it) },
            onActiveChanged = { ch, active -> setActive(ch, active) },
        )
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@ChannelsActivity)
            adapter = this@ChannelsActivity.adapter
        }
    }

    override fun onResume() {
        super.onResume()
        loadChannels()
    }

    private fun openForm(channel: ManagedChannel?) {
        val intent = Intent(this, ChannelEditActivity::class.java).putExtra("hotel_id", hotelId)
        // A null channel opens the form empty for a new channel; an existing one is passed as JSON
        // under "channel_json".
        channel?.let { intent.putExtra("channel_json", Gson().toJson(it)) }
        startActivity(intent)
    }

    private fun loadChannels() {
        progress.visibility = View.VISIBLE
        empty.visibility = View.GONE
        lifecycleScope.launch {
            try {
                channels = withContext(Dispatchers.IO) {
                    ApiClient.get(session).managedChannels(hotelId).channels
                }
                adapter.submit(channels)
                // Reset on every success because the failure branch swaps in a different message.
                empty.text = getString(R.string.no_channels)
                empty.visibility = if (channels.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                empty.text = getString(R.string.failed_channels)
                empty.visibility = View.VISIBLE
            } finally {
                // Runs on success and failure alike, so the spinner never stays visible.
                progress.visibility = View.GONE
            }
        }
    }

    private fun setActive(channel: ManagedChannel, active: Boolean) {
        lifecycleScope.launch {
            try {
                val updated = withContext(Dispatchers.IO) {
                    ApiClient.get(session).setChannelActive(hotelId, channel.id, ChannelActiveRequest(active)).channel
                }
                // Replaces only the entry with the matching id and keeps the order, so [A, B, C]
                // with B updated becomes [A, B', C].
                channels = channels.map { if (it.id == updated.id) updated else it }
            } catch (e: Exception) {
                Toast.makeText(this@ChannelsActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            }
            // Resubmitted on failure too, so the list shows the last known state again
            adapter.submit(channels)
        }
    }
}
