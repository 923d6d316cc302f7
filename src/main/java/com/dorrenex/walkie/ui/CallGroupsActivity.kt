/*
 * Shows the call groups of one hotel and lets the user start a group call or open the create and
 * edit screen. onCreate picks the hotel id and wires the create button, then every onResume calls
 * load, which fetches the groups on the IO dispatcher and hands them to render. render rebuilds
 * the whole list, and addRow builds each group's card in code. The card gets a call button, plus
 * an edit button only when the group says it can be managed; the edit button passes the group to
 * the edit screen as JSON.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.CallGroupItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists the call groups of a hotel, with actions to call or edit each group.
 */
class CallGroupsActivity : BaseActivity() {

    private lateinit var session: SessionStore
    private var hotelId = 0

    private lateinit var container: LinearLayout
    private lateinit var progress: ProgressBar
    private lateinit var empty: TextView

    override fun topTitle() = getString(R.string.opt_call_groups)

    override fun onCreate(savedInstanceState: Bundle?) {
        session = SessionStore(this)
        // An explicit "hotel_id" extra wins; without one, the hotel currently stored in the
        // session is used.
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_call_groups)

        container = findViewById(R.id.groupsContainer)
        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)

        findViewById<Button>(R.id.createGroupBtn).setOnClickListener {
            startActivity(Intent(this, CallGroupEditActivity::class.java)
                .putExtra("hotel_id", hotelId))
        }
    }

    /**
     * Loading here rather than in onCreate means that coming back from the create or edit screen
     * fetches the list again, so changes made there appear.
     */
    override fun onResume() {
        super.onResume()
        load()
    }

    private fun load() {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                // The network call runs on the IO dispatcher; render afterwards runs back on the
                // coroutine's main-thread context, where touching views is allowed.
                val groups = withContext(Dispatchers.IO) {
                    ApiClient.get(session).callGroups(hotelId).groups
                }
                render(groups)
            } catch (e: CancellationException) {
                // Leaving the screen cancels the load; that is no API error.
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@CallGroupsActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            } finally {
                // The finally block hides the spinner on success, on an API error and on
                // cancellation alike.
                progress.visibility = View.GONE
            }
        }
    }

    private fun render(groups: List<CallGroupItem>) {
        // Old rows are cleared first, so repeated loads from onResume do not stack duplicate
        // cards.
        container.removeAllViews()
        empty.visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
        groups.forEach { addRow(it) }
    }

    private fun addRow(g: CallGroupItem) {
        // The density turns dp values into pixels; at a density of 2.0, the 14 dp side padding
        // becomes 28 px.
        val d = resources.displayMetrics.density
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.drawable.row_bg)
            setPadding((14 * d).toInt(), (12 * d).toInt(), (14 * d).toInt(), (12 * d).toInt())
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = (10 * d).toInt() }
        }

        row.addView(TextView(this).apply {
            // A group without a name shows an em dash instead of an empty line.
            text = g.name ?: "\u2014"
            textSize = 17f
            setTextColor(getColor(R.color.text))
            setTypeface(typeface, Typeface.BOLD)
        })

        val kind = if (g.is_public) getString(R.string.group_public) else getString(R.string.group_private)
        row.addView(TextView(this).apply {
            text = "$kind  \u00b7  " + getString(R.string.group_member_count, g.member_count)
            textSize = 13f
            setTextColor(getColor(R.color.text_muted))
            setPadding(0, (2 * d).toInt(), 0, 0)
        })

        // Members without a name are skipped, and when no member has a name the whole line is left
        // out.
        val names = g.members.mapNotNull { it.name }.joinToString(", ")
        if (names.isNotBlank()) {
            row.addView(TextView(this).apply {
                text = names
                textSize = 13f
                setTextColor(getColor(R.color.text_muted))
                setPadding(0, (4 * d).toInt(), 0, 0)
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
            })
        }

        val actions = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, (10 * d).toInt(), 0, 0)
        }
        val callBtn = MaterialButton(this).apply {
            text = getString(R.string.group_call)
            icon = ContextCompat.getDrawable(this@CallGroupsActivity, R.drawable.ic_phone_line)
            setOnClickListener { callGroup(g) }
        }
        // A width of 0 with weight 1 makes the call button fill the row alone, or share it equally
        // with the edit button when that one is added.
        actions.addView(callBtn, LinearLayout.LayoutParams(0, (46 * d).toInt(), 1f))

        // Only managers of the group may edit it.
        if (g.can_manage) {
            val editBtn = MaterialButton(this).apply {
                text = getString(R.string.action_edit)
                setBackgroundResource(R.drawable.btn_outline)
                setTextColor(getColor(R.color.text_secondary))
                setOnClickListener {
                    startActivity(Intent(this@CallGroupsActivity, CallGroupEditActivity::class.java)
                        .putExtra("hotel_id", hotelId)
                        .putExtra("group_json", Gson().toJson(g)))
                }
            }
            // The start margin applies only to the edit button, which puts a gap of 8 dp between
            // the two buttons.
            actions.addView(editBtn, LinearLayout.LayoutParams(0, (46 * d).toInt(), 1f)
                .apply { marginStart = (8 * d).toInt() })
        }
        row.addView(actions)
        container.addView(row)
    }

    /** Starts a group call with all members of the given group. */
    private fun callGroup(g: CallGroupItem) {
        // A null group name is passed on as an empty string.
        GroupCall.start(this, session, hotelId, g.id, g.name ?: "")
    }

    override fun showBack() = true
}
