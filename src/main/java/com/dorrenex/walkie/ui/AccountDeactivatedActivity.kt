/*
 * Keeps the user on a blocking screen while the selected hotel's subscription is inactive, and
 * offers ways out. onCreate stops the urgence watcher, fills in the hotel name and wires the
 * buttons. refresh then fetches the subscriptions off the main thread and either passes the
 * matching entry to show or moves on to HotelsActivity. show picks the manager or member layout
 * from the back-office URL, and open launches the chosen link. setLoading brackets each fetch so
 * the check button cannot start another while one is running.
 */
package com.dorrenex.walkie.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.databinding.ActivityAccountDeactivatedBinding
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.HotelSubStatus
import com.dorrenex.walkie.util.SystemBars
import com.dorrenex.walkie.voice.UrgenceWatchService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen shown while the current hotel's subscription is deactivated.
 *
 * The state is re-checked with the server on each resume (and on the
 * "check again" button): once the current hotel is active again, the
 * hotel list is opened in a fresh task.
 */
class AccountDeactivatedActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAccountDeactivatedBinding
    lateinit var session: SessionStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned here, before onResume calls refresh, because refresh and show read the
        // current hotel from it.
        session = SessionStore(this)

        binding = ActivityAccountDeactivatedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        SystemBars.setup(this)
        SystemBars.padAll(binding.root)
        ViewCompat.setAccessibilityHeading(binding.title, true)

        // Stop watching for urgences while the account is deactivated.
        UrgenceWatchService.stop(this)

        // Show the current hotel's name.
        binding.hotelName.text = session.currentHotelName.orEmpty()

        binding.checkAgainButton.setOnClickListener { refresh() }
        binding.logoutButton.setOnClickListener { signOut(this) }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so the first check happens on opening and again
        // on returning from the back-office or mail app.
        refresh()
    }

    /**
     * Re-queries the subscriptions. If the current hotel is still
     * deactivated, its status is shown; otherwise the hotel list is opened.
     * On failure the screen is left as it is.
     */
    private fun refresh() {
        setLoading(true)
        lifecycleScope.launch {
            try {
                val hotels = withContext(Dispatchers.IO) { ApiClient.get(session).subscriptions().hotels }
                // If the current hotel id is missing from the list, entry is null and the else
                // branch leaves this screen, just as it does for an active hotel.
                val entry = hotels.firstOrNull { it.hotel_id == session.currentHotelId }
                if (entry != null && !entry.active) {
                    show(entry)
                } else {
                    // Not (or no longer) deactivated → back to the hotel
                    // selection in a fresh task.
                    startActivity(
                        Intent(this@AccountDeactivatedActivity, HotelsActivity::class.java)
                            .addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
                            ),
                    )
                }
            } catch (_: Exception) {
                // Keep the screen as it is.
            } finally {
                // Runs after either branch and after a swallowed failure, so the spinner is hidden
                // and the check button is re-enabled every time.
                setLoading(false)
            }
        }
    }

    /** Applies the manager / member renderings. */
    private fun show(hotel: HotelSubStatus) {
        // The manager role is inferred only from a non-null back_office_url. For example, a null
        // URL shows the member advice and hides both the back-office and contact buttons.
        val isManager = hotel.back_office_url != null
        binding.managerAdvice.visibility = if (isManager) View.VISIBLE else View.GONE
        binding.memberAdvice.visibility = if (isManager) View.GONE else View.VISIBLE

        // Manager with a back-office → button that opens it.
        binding.backOfficeButton.visibility = if (isManager) View.VISIBLE else View.GONE
        // Each call to show replaces the listener, so the button always opens the URL from the
        // latest fetch.
        binding.backOfficeButton.setOnClickListener {
            hotel.back_office_url?.let { open(it) }
        }

        // The contact mailto is only offered alongside a back-office URL.
        val email = hotel.contact_email.takeIf { isManager }
        // A null email (member, or no contact_email) hides the button and clears its text.
        binding.contactButton.visibility = if (email == null) View.GONE else View.VISIBLE
        binding.contactButton.text = email
        binding.contactButton.setOnClickListener { email?.let { open("mailto:$it") } }
    }

    /** Opens an external URI; shows it in a toast if nothing can handle it. */
    private fun open(url: String) {
        try {
            // If no app can handle the URI, startActivity throws ActivityNotFoundException, which
            // is caught below.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (_: Exception) {
            Toast.makeText(this, url, Toast.LENGTH_LONG).show()
        }
    }

    private fun setLoading(loading: Boolean) {
        binding.checkProgress.visibility = if (loading) View.VISIBLE else View.GONE
        binding.checkAgainButton.isEnabled = !loading
    }

    /**
     * NEW_TASK with CLEAR_TASK drops the existing back stack, so pressing back cannot return to
     * screens that were open before.
     */
    companion object {
        /** Intent that opens this screen in a fresh task. */
        fun intent(context: Context): Intent =
            Intent(context, AccountDeactivatedActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
}
