/*
 * Shows the signed-in user's profile. onCreate paints the header from the stored name and fills
 * the rows with loading text, then load fetches the profile and repaints both. The network call
 * runs on the IO dispatcher, and views are updated only back in the lifecycle coroutine. The role
 * badge, hotel name and the hotel used to filter teams come from SessionStore, not from the
 * fetched profile.
 */
package com.dorrenex.walkie.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Profile page: avatar/name/role header plus account rows
 *  (email, current hotel, teams). */
class ProfileActivity : BaseActivity() {

    private lateinit var session: SessionStore

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the lateinit field is already set for any code that
        // runs during base setup.
        session = SessionStore(this)
        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_profile)

        renderIdentity(session.userName ?: "")
        renderRows(email = null, teams = null) // placeholders until the profile loads
        load()
    }

    override fun topTitle(): String = getString(R.string.drawer_profile)
    override fun showBack(): Boolean = true

    private fun load() {
        val spinner = findViewById<ProgressBar>(R.id.progress)
        spinner.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                // The request runs on the IO dispatcher and its result returns to the
                // lifecycleScope coroutine, so the view updates below happen on the main thread.
                val me = withContext(Dispatchers.IO) { ApiClient.get(session).me() }
                renderIdentity(me.name)
                val hotelId = session.currentHotelId
                // Only teams whose hotel_id equals the session's current hotel are listed, so
                // teams from other hotels are left out.
                renderRows(
                    email = me.email,
                    teams = me.teams.filter { it.hotel_id == hotelId }.map { it.name },
                )
            } catch (e: Exception) {
                // On any failure the rows show the failed-load text.
                renderRows(email = null, teams = null, failed = true)
            } finally {
                // Hides the spinner whether the load succeeds or fails.
                spinner.visibility = View.GONE
            }
        }
    }

    private fun renderIdentity(name: String) {
        findViewById<TextView>(R.id.profileAvatar).text = initials(name)
        findViewById<TextView>(R.id.profileName).text = name.trim()
        val role = session.currentHotelRole
        val roleView = findViewById<TextView>(R.id.profileRole)
        // A null or blank role hides the badge instead of showing an empty label.
        if (!role.isNullOrBlank()) {
            roleView.visibility = View.VISIBLE
            roleView.text = StatusUi.roleLabel(this, role)
        } else roleView.visibility = View.GONE
    }

    /**
     * A null or blank email, or null teams, shows the loading text, or the failed-load text when
     * failed is true; old rows are removed first so repeated calls don't stack.
     */
    private fun renderRows(email: String?, teams: List<String>?, failed: Boolean = false) {
        val rows = findViewById<LinearLayout>(R.id.profileRows)
        rows.removeAllViews()
        val pending = getString(if (failed) R.string.failed_load else R.string.profile_loading)
        addRow(rows, R.drawable.ic_mail, R.string.profile_email,
            email?.takeIf { it.isNotBlank() } ?: pending)
        addRow(rows, R.drawable.ic_business, R.string.profile_hotel,
            session.currentHotelName ?: "")
        addRow(rows, R.drawable.ic_teams, R.string.profile_teams,
            teams?.let {
                // An empty list shows the no-team text, and names are comma-joined, e.g. [Front,
                // Night] becomes "Front, Night".
                if (it.isEmpty()) getString(R.string.profile_no_team) else it.joinToString(", ")
            } ?: pending,
            last = true)
    }

    private fun addRow(container: LinearLayout, icon: Int, label: Int, value: String, last: Boolean = false) {
        val row = layoutInflater.inflate(R.layout.item_profile_row, container, false)
        row.findViewById<ImageView>(R.id.profileRowIcon).setImageResource(icon)
        row.findViewById<TextView>(R.id.profileRowLabel).setText(label)
        row.findViewById<TextView>(R.id.profileRowValue).text = value
        container.addView(row)
        // Every row but the last gets a 1dp divider inset 68dp from the start; at density 2.0 that
        // is 2px tall with a 136px margin.
        if (!last) {
            val d = resources.displayMetrics.density
            val divider = View(this).apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.card_border))
            }
            container.addView(divider, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (1 * d).toInt(),
            ).apply { marginStart = (68 * d).toInt() })
        }
    }
}
