/*
 * Lists a hotel's rooms and fetches them again on every resume, so edits made in other screens
 * appear on return. onCreate picks the hotel and builds the list, and tapping a row opens that
 * room's details. loadRooms calls the API off the main thread, hands the rooms to the adapter and
 * keeps max_beds for the add button.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Rooms of a hotel. Tapping a row opens its details; users who can manage the
 *  hotel get a top-bar add button. */
class RoomsActivity : BaseActivity() {

    private lateinit var session: SessionStore
    private lateinit var adapter: RoomsAdapter
    private lateinit var progress: ProgressBar
    private lateinit var empty: TextView
    private var hotelId = 0
    /**
     * Zero until a load succeeds, so an add tap before then passes max_beds 0 to RoomEditActivity.
     */
    private var maxBeds = 0

    override fun topTitle() = getString(R.string.opt_rooms)
    override fun showBack() = true

    override fun configureAction(action: ImageButton) {
        if (!session.canManageHotel) { action.visibility = View.GONE; return }
        action.setImageResource(R.drawable.ic_add)
        action.contentDescription = getString(R.string.action_add)
        action.visibility = View.VISIBLE
        action.setOnClickListener {
            startActivity(Intent(this, RoomEditActivity::class.java)
                .putExtra("hotel_id", hotelId)
                .putExtra("max_beds", maxBeds))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both are set before super.onCreate, since configureAction reads session and the lateinit
        // would throw if it ran earlier.
        session = SessionStore(this)
        // Without a hotel_id extra, the session's current hotel is used.
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_list)
        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        empty.text = getString(R.string.no_rooms)

        adapter = RoomsAdapter { room ->
            startActivity(Intent(this, RoomDetailActivity::class.java)
                .putExtra("hotel_id", hotelId)
                .putExtra("room_id", room.id))
        }
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@RoomsActivity)
            adapter = this@RoomsActivity.adapter
        }
    }

    override fun onResume() {
        super.onResume()
        loadRooms()
    }

    private fun loadRooms() {
        progress.visibility = View.VISIBLE
        empty.visibility = View.GONE
        lifecycleScope.launch {
            try {
                // Only the request runs on IO; the code after it resumes on the main thread.
                val res = withContext(Dispatchers.IO) { ApiClient.get(session).rooms(hotelId) }
                val rooms = res.rooms
                maxBeds = res.max_beds
                adapter.submit(rooms)
                // A failed load may have replaced the text with its error message.
                empty.text = getString(R.string.no_rooms)
                // Zero rooms shows the no-rooms text; any other count hides it.
                empty.visibility = if (rooms.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                // Any exception, from the network or from parsing, leaves the previous list in the
                // adapter and shows the failure text.
                empty.text = getString(R.string.failed_rooms)
                empty.visibility = View.VISIBLE
            } finally {
                progress.visibility = View.GONE
            }
        }
    }
}
