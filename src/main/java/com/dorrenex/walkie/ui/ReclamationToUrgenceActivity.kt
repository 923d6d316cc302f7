/*
 * Lets a user escalate a guest reclamation into a staff urgence, optionally with a voice note,
 * without touching the reclamation itself. onCreate parses the reclamation from the intent JSON,
 * shows its summary, then loads hotel members in the background and renders one checkbox per
 * eligible member. Press-and-hold on the record button drives startRecording and finishRecording,
 * while timerTick updates the elapsed-time label on the main looper. declare() turns the
 * select-all flag, checked member ids, optional audio file with its duration and the reclamation
 * id into a multipart request, then closes the screen on success. The recording fields are shared
 * by the touch handlers, declare() and onDestroy.
 */
package com.dorrenex.walkie.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.HotelUser
import com.dorrenex.walkie.network.ReclamationItem
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * "Transférer en urgence" for a GUEST RECLAMATION. This does NOT change the
 * reclamation's state — it only triggers a staff urgence. The reclamation is
 * linked to the urgence via the `reclamation_id` field on the declare-urgence API.
 *
 * Expects EXTRA_RECLAMATION (the full ReclamationItem JSON) and optionally hotel_id.
 */
class ReclamationToUrgenceActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key whose string value Gson parses into a ReclamationItem in onCreate.
         */
        const val EXTRA_RECLAMATION = "reclamation_json"
    }

    override fun topTitle() = getString(R.string.reclamation_to_urgence)
    override fun showBack() = true

    private lateinit var session: SessionStore
    /**
     * Replaced in onCreate by the intent's hotel_id extra, falling back to the session's current
     * hotel.
     */
    private var hotelId = 0
    private lateinit var reclamation: ReclamationItem

    private lateinit var recordButton: ImageButton
    private lateinit var recordHint: TextView
    private lateinit var selectAll: CheckBox
    private lateinit var membersContainer: ViewGroup
    private lateinit var declareButton: Button
    private lateinit var progress: ProgressBar

    private lateinit var recorder: VoiceRecorder
    /**
     * True only between a successful recorder.start() and the next finishRecording; guards both
     * against repeated calls.
     */
    private var recording = false
    private var recStart = 0L
    /**
     * Set only when recorder.stop() returns a result; declare() sends it and its length when
     * non-null.
     */
    private var recordedFile: File? = null
    private var recordedMs: Int = 0
    /**
     * Rebuilt by renderMembers; each checkbox's tag holds the member id as an Int, which declare()
     * reads back.
     */
    private val memberChecks = mutableListOf<CheckBox>()

    private val timerHandler = Handler(Looper.getMainLooper())
    private val timerTick = object : Runnable {
        override fun run() {
            // Elapsed wall-clock time split into minutes and seconds, e.g. 75,000 ms shows 1 and
            // 15; the runnable reschedules itself every 250 ms until the cap.
            val ms = (System.currentTimeMillis() - recStart).toInt()
            recordHint.text = getString(
                R.string.recording_fmt,
                (ms / 1000) / 60,
                (ms / 1000) % 60
            )
            // Recording is capped at one minute.
            if (ms >= 60_000) finishRecording() else timerHandler.postDelayed(this, 250)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        session = SessionStore(this)
        // The session's hotel is used when the intent carries no hotel_id.
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)

        val json = intent.getStringExtra(EXTRA_RECLAMATION)
        reclamation = Gson().fromJson(json, ReclamationItem::class.java)

        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_reclamation_to_urgence)

        recordButton = findViewById(R.id.recordButton)
        recordHint = findViewById(R.id.recordHint)
        selectAll = findViewById(R.id.selectAll)
        membersContainer = findViewById(R.id.membersContainer)
        declareButton = findViewById(R.id.declareButton)
        progress = findViewById(R.id.progress)

        bindReclamation()

        recorder = VoiceRecorder(this)
        setupRecordButton()

        // Checking "all" disables and unchecks every member box so declare() sends no target ids;
        // unchecking re-enables them but leaves them unchecked.
        selectAll.setOnCheckedChangeListener { _, checked ->
            for (c in memberChecks) {
                c.isEnabled = !checked
                if (checked) c.isChecked = false
            }
        }

        declareButton.setOnClickListener { declare() }
        loadMembers()
    }

    private fun bindReclamation() {
        findViewById<TextView>(R.id.recSubject).text = reclamation.subject ?: "—"
        // First letter upper-cased, e.g. "high" becomes "High"; a null priority gives an empty
        // pill.
        val priority = (reclamation.priority ?: "").replaceFirstChar { it.uppercase() }
        val pill = findViewById<TextView>(R.id.recPriority)
        pill.text = priority
        // Matched in lowercase so case does not matter; any other or missing priority falls back
        // to the default colours.
        val (bg, fg) = when ((reclamation.priority ?: "").lowercase(Locale.ROOT)) {
            "urgent" -> R.color.sub_expired_bg to R.color.sub_expired_text
            "high" -> R.color.role_manager_bg to R.color.role_manager_text
            "medium" -> R.color.sub_trial_bg to R.color.sub_trial_text
            else -> R.color.role_default_bg to R.color.role_default_text
        }
        StatusUi.tintPill(pill, bg, fg)
        val type = reclamation.type?.replaceFirstChar { it.uppercase() }
        val roomNum = reclamation.room?.number?.let { getString(R.string.order_room, it) }
        val guest = reclamation.guest_name
        // Only non-null parts are joined, so a reclamation with a type and guest but no room shows
        // just those two separated by one dot.
        val meta = listOfNotNull(type, roomNum, guest).joinToString("  ·  ")
        findViewById<TextView>(R.id.recMeta).text = meta
        findViewById<TextView>(R.id.recDescription).text = reclamation.description ?: ""
    }

    private fun loadMembers() {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val users = withContext(Dispatchers.IO) {
                    ApiClient.get(session).hotelUsers(hotelId).users
                }
                // Runs on the main thread after the IO call returns; a failure skips rendering and
                // shows the error instead, and the finally hides the spinner either way.
                renderMembers(users)
            } catch (e: Exception) {
                Toast.makeText(
                    this@ReclamationToUrgenceActivity,
                    readableApiError(e),
                    Toast.LENGTH_LONG
                ).show()
            } finally {
                progress.visibility = View.GONE
            }
        }
    }

    private fun renderMembers(users: List<HotelUser>) {
        // Cleared first so a repeated load does not duplicate checkboxes.
        memberChecks.clear()
        membersContainer.removeAllViews()
        // Exclude myself and inactive accounts.
        users.filter { it.is_active && it.id != session.userId }.forEach { u ->
            val cb = CheckBox(this).apply {
                text = u.name
                tag = u.id
                textSize = 15f
                setTextColor(resources.getColor(R.color.text, theme))
                setPadding(8, 12, 8, 12)
            }
            memberChecks.add(cb)
            membersContainer.addView(cb)
        }
    }

    private fun setupRecordButton() {
        // Returning true on ACTION_DOWN claims the gesture so the matching UP or CANCEL reaches
        // this listener; other actions are not consumed.
        recordButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> { startRecording(); true }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    finishRecording(); true
                }
                else -> false
            }
        }
    }

    private fun startRecording() {
        if (recording) return
        // A new recording discards any earlier file, so only the latest take can be sent.
        recordedFile?.delete()
        recordedFile = null
        // On failure nothing changes: recording stays false and no timer is posted.
        if (!recorder.start()) {
            Toast.makeText(this, getString(R.string.action_failed), Toast.LENGTH_SHORT).show()
            return
        }
        recording = true
        recStart = System.currentTimeMillis()
        recordButton.setBackgroundResource(R.drawable.record_button_active)
        timerHandler.post(timerTick)
    }

    private fun finishRecording() {
        // Both the one-minute cap and the finger release call this; whichever comes second returns
        // here.
        if (!recording) return
        recording = false
        timerHandler.removeCallbacks(timerTick)
        recordButton.setBackgroundResource(R.drawable.record_button)

        val result = recorder.stop()
        // With no result, recordedFile stays null (cleared in startRecording), so declare() sends
        // no audio or duration.
        if (result == null) {
            recordHint.text = getString(R.string.hold_to_record)
            return
        }
        recordedFile = result.first
        recordedMs = result.second
        // Shows the kept length, e.g. 42,500 ms as 0 and 42.
        recordHint.text = getString(
            R.string.urgence_voice_recorded,
            (recordedMs / 1000) / 60,
            (recordedMs / 1000) % 60
        )
    }

    private fun declare() {
        val allStaff = selectAll.isChecked
        val targets = memberChecks.filter { it.isChecked }.map { it.tag as Int }
        // A declaration needs either all staff or at least one chosen member.
        if (!allStaff && targets.isEmpty()) {
            Toast.makeText(this, getString(R.string.urgence_need_targets), Toast.LENGTH_LONG).show()
            return
        }
        progress.visibility = View.VISIBLE
        // Disabled while the request runs so a second tap cannot send a duplicate urgence.
        declareButton.isEnabled = false

        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val plain = "text/plain".toMediaType()
                    val allStaffPart = (if (allStaff) "1" else "0").toRequestBody(plain)
                    // Duration is sent only alongside audio; both parts are null when nothing was
                    // recorded.
                    val durationPart = recordedFile?.let {
                        recordedMs.toString().toRequestBody(plain)
                    }
                    // One repeated target_ids[] part per chosen id, e.g. ids 3 and 7 give two
                    // parts; none when all staff is targeted.
                    val targetParts = if (allStaff) emptyList() else targets.map {
                        MultipartBody.Part.createFormData("target_ids[]", it.toString())
                    }
                    val audioPart = recordedFile?.let { file ->
                        MultipartBody.Part.createFormData(
                            "audio",
                            file.name,
                            file.asRequestBody("audio/mp4".toMediaType())
                        )
                    }
                    // Links the urgence to the originating reclamation.
                    val reclamationIdPart = reclamation.id.toString().toRequestBody(plain)
                    // No situation is attached; the urgence is tied to the reclamation alone.
                    ApiClient.get(session).declareUrgence(
                        hotelId = hotelId,
                        situationId = null,
                        targetAll = allStaffPart,
                        durationMs = durationPart,
                        targetIds = targetParts,
                        audio = audioPart,
                        reclamationId = reclamationIdPart
                    )
                }
                // The local audio file is removed only after a successful send; on failure it is
                // kept so a retry can resend it.
                recordedFile?.delete()
                Toast.makeText(
                    this@ReclamationToUrgenceActivity,
                    getString(R.string.urgence_declared_ok),
                    Toast.LENGTH_LONG
                ).show()
                finish()
            } catch (e: Exception) {
                // Restores the spinner and button so the user can try again.
                progress.visibility = View.GONE
                declareButton.isEnabled = true
                Toast.makeText(
                    this@ReclamationToUrgenceActivity,
                    readableApiError(e),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onDestroy() {
        // Stops the tick loop and cancels any recording still in progress when the screen goes
        // away.
        timerHandler.removeCallbacks(timerTick)
        recorder.cancel()
        super.onDestroy()
    }
}
