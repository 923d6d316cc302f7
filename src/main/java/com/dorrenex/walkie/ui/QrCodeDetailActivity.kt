/*
 * Loads one QR code of a hotel from the backend and fills a detail screen with it. onCreate reads
 * the hotel and QR ids from the launching intent, then loadQr fetches the detail off the main
 * thread and passes the response to render, which fills the views and rebuilds the recent-scan
 * rows. printQr forwards the ids and display strings to the print screen. hotelId and qrId are set
 * once in onCreate and are read by both the fetch and the print intent.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.QrCode
import com.dorrenex.walkie.network.QrCodeDetailResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows a single QR code: its details, scan URL, scan count and the recent
 * scans returned by the backend, with a button to open the print screen.
 */
class QrCodeDetailActivity : BaseActivity() {

    override fun topTitle() = getString(R.string.opt_qrcodes)
    override fun showBack() = true

    private lateinit var session: SessionStore
    private var hotelId = 0
    private var qrId = 0

    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionStore(this)
        // A missing hotel_id extra falls back to the session's current hotel, while a missing QR
        // id becomes 0 and is sent to the API as is.
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        qrId = intent.getIntExtra(EXTRA_QR_ID, 0)

        // The layout must be set before findViewById, and progress must be assigned before loadQr,
        // which uses it immediately.
        setBaseContent(R.layout.activity_qr_detail)
        progress = findViewById(R.id.progress)
        loadQr()
    }

    private fun loadQr() {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                // Only the request runs on the IO dispatcher; the result comes back to the
                // lifecycle scope so render can touch views.
                val resp = withContext(Dispatchers.IO) {
                    ApiClient.get(session).qrCode(hotelId, qrId)
                }
                render(resp)
            } catch (e: Exception) {
                // Any exception, including one thrown inside render, ends in a toast; finally
                // hides the spinner in both cases.
                Toast.makeText(this@QrCodeDetailActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            } finally {
                progress.visibility = View.GONE
            }
        }
    }

    private fun render(resp: QrCodeDetailResponse) {
        val qr = resp.qr_code
        // A null or blank label falls back to the code, e.g. label "  " with code "A1" gives "A1".
        val title = qr.label?.takeIf { it.isNotBlank() } ?: qr.code
        setTopTitle(title)

        findViewById<TextView>(R.id.qrCodeText).text = title
        // Null parts are dropped, e.g. type "menu", no room and code "A1" give "menu  ·  A1".
        findViewById<TextView>(R.id.qrMeta).text = listOfNotNull(
            qr.type,
            qr.room?.number?.let { getString(R.string.order_room, it) },
            qr.code
        ).joinToString("  ·  ")

        findViewById<TextView>(R.id.qrScans).text =
            getString(R.string.scans_count, qr.scan_count)

        val urlText = findViewById<TextView>(R.id.qrUrl)
        if (!qr.scan_url.isNullOrBlank()) {
            urlText.visibility = View.VISIBLE
            urlText.text = qr.scan_url
        } else {
            urlText.visibility = View.GONE
        }

        val printBtn = findViewById<Button>(R.id.printBtn)
        // Copied into a local so the non-null check carries into the click lambda.
        val url = qr.scan_url
        if (!url.isNullOrBlank()) {
            printBtn.visibility = View.VISIBLE
            printBtn.setOnClickListener { printQr(qr, url, title) }
        } else {
            printBtn.visibility = View.GONE
        }

        // recent scans
        if (resp.recent_scans.isNotEmpty()) {
            findViewById<View>(R.id.scansTitle).visibility = View.VISIBLE
            findViewById<View>(R.id.scansCard).visibility = View.VISIBLE
            val scansContainer = findViewById<LinearLayout>(R.id.scansContainer)
            // Clearing first keeps rows from doubling if render runs again; with no scans, the
            // title and card keep the layout's own visibility.
            scansContainer.removeAllViews()
            val inflater = LayoutInflater.from(this)
            for (scan in resp.recent_scans) {
                val row = inflater.inflate(R.layout.item_order_item, scansContainer, false)
                // City "Oslo" with no country gives "Oslo"; with neither, the IP address is shown,
                // or "—" when that is null too.
                row.findViewById<TextView>(R.id.itemName).text =
                    listOfNotNull(scan.city, scan.country).joinToString(", ")
                        .ifBlank { scan.ip_address ?: "—" }
                row.findViewById<TextView>(R.id.itemMeta).text = scan.scanned_at ?: ""
                // The order-item row is reused here, so its subtotal field is blanked.
                row.findViewById<TextView>(R.id.itemSubtotal).text = ""
                scansContainer.addView(row)
            }
        }
    }

    /**
     * Opens [QrPrintActivity] with the scan URL, the title and a caption made
     * of the label (when it differs from the room number) and the room number.
     */
    private fun printQr(qr: QrCode, url: String, title: String) {
        val roomNumber = qr.room?.number
        // A label equal to the room number is dropped, so label "101" in room 101 yields only the
        // room line.
        val subtitle = listOfNotNull(
            qr.label?.takeIf { it.isNotBlank() && it != roomNumber },
            roomNumber?.let { getString(R.string.order_room, it) }
        ).joinToString("\n")

        startActivity(
            Intent(this, QrPrintActivity::class.java)
                .putExtra("hotel_id", hotelId)
                .putExtra(EXTRA_QR_ID, qrId)
                .putExtra("qr_url", url)
                .putExtra("qr_title", title)
                .putExtra("qr_caption", subtitle)
        )
    }

    companion object {
        const val EXTRA_QR_ID = "qr_id"
    }
}
