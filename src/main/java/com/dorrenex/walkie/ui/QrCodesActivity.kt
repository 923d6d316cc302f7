/*
 * Shows a hotel's QR codes as a list and opens a detail screen when a row is tapped. The list is
 * fetched again each time the screen resumes. onCreate prepares the session, hotel id, views and
 * adapter. loadQrCodes runs the request on the IO dispatcher and gives the result to
 * QrCodesAdapter on the main thread. One TextView serves as both the empty-list notice and the
 * error notice. Users who can manage the hotel get an add button that opens the create screen for
 * the same hotel.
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

/**
 * QR registry. Lists the hotel's QR codes; tapping one
 * opens [QrCodeDetailActivity].
 */
class QrCodesActivity : BaseActivity() {

    private lateinit var session: SessionStore
    private var hotelId = 0

    private lateinit var progress: ProgressBar
    private lateinit var empty: TextView
    private lateinit var adapter: QrCodesAdapter

    override fun showBack() = true
    override fun topTitle() = getString(R.string.opt_qrcodes)

    override fun configureAction(action: ImageButton) {
        // Users without canManageHotel get no add button, so they can only browse and open
        // existing codes.
        if (!session.canManageHotel) {
            action.visibility = View.GONE
            return
        }
        action.setImageResource(R.drawable.ic_add)
        action.contentDescription = getString(R.string.action_add)
        action.visibility = View.VISIBLE
        action.setOnClickListener {
            startActivity(Intent(this, QrCreateActivity::class.java)
                .putExtra("hotel_id", hotelId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        session = SessionStore(this)
        // Falls back to the session's current hotel when the launching intent carries no
        // "hotel_id" extra.
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        // session and hotelId are assigned before super.onCreate, so configureAction, which reads
        // session, finds them initialized if the base class calls it during creation.
        super.onCreate(savedInstanceState)

        setBaseContent(R.layout.activity_list)

        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        empty.text = getString(R.string.no_qrcodes)

        adapter = QrCodesAdapter { qr ->
            startActivity(Intent(this, QrCodeDetailActivity::class.java)
                .putExtra("hotel_id", hotelId)
                .putExtra("qr_id", qr.id))
        }
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@QrCodesActivity)
            adapter = this@QrCodesActivity.adapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume makes codes created or changed on the create or detail screens
        // appear when the user comes back.
        loadQrCodes()
    }

    private fun loadQrCodes() {
        progress.visibility = View.VISIBLE
        empty.visibility = View.GONE
        lifecycleScope.launch {
            try {
                // Only the network call runs on the IO dispatcher. The code after it continues on
                // lifecycleScope's main dispatcher, where touching views is allowed.
                val codes = withContext(Dispatchers.IO) {
                    ApiClient.get(session).qrCodes(hotelId).qr_codes
                }
                adapter.submit(codes)
                // A failed load may have replaced the text with its error message.
                empty.text = getString(R.string.no_qrcodes)
                // The label is shown only for an empty result, so a list of one or more codes
                // hides it.
                empty.visibility = if (codes.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                // Any exception lands here. The adapter keeps whatever list it held before, and
                // the label switches to the failure text.
                empty.text = getString(R.string.failed_qrcodes)
                empty.visibility = View.VISIBLE
            } finally {
                // Runs on both success and failure, so the spinner never stays visible after a
                // request finishes.
                progress.visibility = View.GONE
            }
        }
    }
}
