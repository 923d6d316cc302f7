/*
 * Shows a hotel's services in a list, refetching them from the API each time the screen resumes,
 * and lets the user pick which active language the rows are shown in. The fetched services, the
 * language list and the chosen language are kept in fields, so a chip tap can re-render the rows
 * without a new request. The detail and create screens both receive the hotel id and the language
 * list as intent extras. The add action is shown only for sessions that can manage the hotel.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.Service
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServicesActivity : BaseActivity() {

    private lateinit var session: SessionStore
    private var hotelId = 0
    private var services: List<Service> = emptyList()
    private var activeLanguages: List<String> = emptyList()
    /**
     * Language used for the rows and chips; it starts from currentLang and is moved onto an active
     * language after each load.
     */
    private var displayLang = "en"

    private lateinit var progress: ProgressBar
    private lateinit var empty: TextView
    private lateinit var langChips: LinearLayout
    private lateinit var adapter: ServicesAdapter

    override fun topTitle() = getString(R.string.opt_services)
    override fun showBack() = true

    override fun configureAction(action: ImageButton) {
        // Users without hotel management rights get no add button, so openCreate is reachable only
        // for managers.
        if (!session.canManageHotel) { action.visibility = View.GONE; return }
        action.setImageResource(R.drawable.ic_add)
        action.contentDescription = getString(R.string.action_add)
        action.visibility = View.VISIBLE
        action.setOnClickListener { openCreate() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // configureAction reads session, so session is assigned before super.onCreate in case the
        // base setup calls it.
        session = SessionStore(this)
        displayLang = currentLang(this)
        super.onCreate(savedInstanceState)
        // The hotel comes from the intent extra when present, otherwise from the session's current
        // hotel.
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)

        setBaseContent(R.layout.activity_services)
        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        langChips = findViewById(R.id.langChips)
        empty.text = getString(R.string.no_services)

        adapter = ServicesAdapter { openDetail(it) }
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@ServicesActivity)
            adapter = this@ServicesActivity.adapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate refetches on every return to the screen, so changes
        // made in the detail or edit screens appear.
        loadServices()
    }

    private fun loadServices() {
        progress.visibility = View.VISIBLE
        empty.visibility = View.GONE
        lifecycleScope.launch {
            try {
                // Only the network call runs on the IO dispatcher; the rest of the block resumes
                // on the main thread, where views can be updated.
                val resp = withContext(Dispatchers.IO) { ApiClient.get(session).services(hotelId, currentLang(this@ServicesActivity)) }
                services = resp.services
                // An empty language list from the server falls back to the device language, so
                // first() below and the chip row always have an entry.
                activeLanguages = resp.active_languages.ifEmpty { listOf(currentLang(this@ServicesActivity)) }
                // Keeps the chosen language valid: with displayLang "fr" and active languages [en,
                // de], the rows switch to "en".
                if (displayLang !in activeLanguages) {
                    displayLang = activeLanguages.first()
                }
                buildLangChips()
                adapter.submit(services, displayLang)
                // A failed load may have replaced the text with its error message.
                empty.text = getString(R.string.no_services)
                empty.visibility = if (services.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                // On failure the adapter keeps whatever list it last received; only the message
                // and its visibility change.
                empty.text = getString(R.string.failed_services)
                empty.visibility = View.VISIBLE
            } finally {
                progress.visibility = View.GONE
            }
        }
    }

    private fun buildLangChips() {
        // A chip tap changes the language locally, then redraws the chips and the rows from the
        // cached list without a new request.
        renderLangChips(langChips, activeLanguages, displayLang) { code ->
            displayLang = code
            buildLangChips()
            adapter.submit(services, displayLang)
        }
    }

    private fun openDetail(service: Service) {
        // The whole service is passed as Gson JSON, so the detail screen works from this snapshot
        // plus the language list.
        startActivity(Intent(this, ServiceDetailActivity::class.java)
            .putExtra("hotel_id", hotelId)
            .putExtra("service_json", Gson().toJson(service))
            .putExtra("active_langs", activeLanguages.toTypedArray()))
    }

    private fun openCreate() {
        startActivity(Intent(this, ServiceEditActivity::class.java)
            .putExtra("hotel_id", hotelId)
            .putExtra("active_langs", activeLanguages.toTypedArray()))
    }
}
