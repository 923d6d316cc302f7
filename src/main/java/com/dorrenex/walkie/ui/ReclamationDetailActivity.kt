/*
 * Shows one reclamation fetched from the API, lets staff close or reopen it, opens the urgence
 * conversion screen, and adds text or push-to-talk voice comments. load() fetches on the IO
 * dispatcher and bind() fills every view, handing the comment list to renderComments(). New
 * comments are appended through addCommentView() without a reload, while a status change triggers
 * a full reload. The touch listener and timerTick share the recording state, and the timer ends
 * recording once the length limit is reached. voiceButtons maps each comment's audio URL to its
 * button so the VoicePlayer callback can refresh the play and pause icons.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.ReclamationComment
import com.dorrenex.walkie.network.ReclamationItem
import com.dorrenex.walkie.network.ReclamationStatusRequest
import com.dorrenex.walkie.util.AuthImageLoader
import com.dorrenex.walkie.util.TimeText
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** Reclamation detail: status toggle, convert to urgence, text comments and
 *  push-to-talk voice comments. */
class ReclamationDetailActivity : BaseActivity() {

    companion object {
        const val EXTRA_RECLAMATION_ID = "reclamation_id"
        /**
         * Length cap for voice comments. timerTick checks it every 200 ms, so a recording can run
         * up to about one tick past 20,000 ms before finishRecording() runs.
         */
        private const val MAX_COMMENT_MS = 20_000
    }

    override fun topTitle(): String = getString(R.string.nav_reclamation)
    override fun showBack(): Boolean = true

    private lateinit var session: SessionStore
    /**
     * hotelId falls back to the session's current hotel when the intent has no "hotel_id";
     * reclamationId falls back to 0.
     */
    internal var hotelId = 0
    internal var reclamationId = 0
    /**
     * Last successfully loaded reclamation. It stays null until load() succeeds, so toggleStatus()
     * and convert() do nothing before then.
     */
    private var item: ReclamationItem? = null

    private lateinit var progress: ProgressBar
    private lateinit var statusPill: TextView
    private lateinit var statusBtn: Button
    private lateinit var convertBtn: Button
    private lateinit var commentsContainer: LinearLayout
    private lateinit var noComments: TextView
    private lateinit var commentInput: EditText
    private lateinit var recordBtn: ImageButton

    private lateinit var recorder: VoiceRecorder
    private lateinit var voice: VoicePlayer
    /**
     * Keyed by audio URL, so two comments sharing a URL leave only the later button here. It is
     * rebuilt from scratch by renderComments().
     */
    private val voiceButtons = mutableMapOf<String, Button>()
    private var recording = false
    private var recStart = 0L
    private val timerHandler = Handler(Looper.getMainLooper())
    private val timerTick = object : Runnable {
        override fun run() {
            // Elapsed time comes from the wall clock. For example, 12,400 ms gives s = 12, and the
            // hint is formatted with 0 minutes and 12 seconds.
            val ms = (System.currentTimeMillis() - recStart).toInt()
            val s = ms / 1000
            commentInput.hint = getString(R.string.recording_fmt, s / 60, s % 60)
            if (ms >= MAX_COMMENT_MS) finishRecording() else timerHandler.postDelayed(this, 200L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Session and ids are set before super.onCreate, so they already hold values during the
        // base class's own onCreate.
        session = SessionStore(this)
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        reclamationId = intent.getIntExtra(EXTRA_RECLAMATION_ID, 0)
        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_reclamation_detail)

        progress = findViewById(R.id.progress)
        statusPill = findViewById(R.id.recStatus)
        statusBtn = findViewById(R.id.statusBtn)
        convertBtn = findViewById(R.id.convertBtn)
        commentsContainer = findViewById(R.id.commentsContainer)
        noComments = findViewById(R.id.noComments)
        commentInput = findViewById(R.id.commentInput)
        recordBtn = findViewById(R.id.recordComment)

        recorder = VoiceRecorder(this)
        // The callback ignores its arguments and just repaints every voice button from the
        // player's current state.
        voice = VoicePlayer(this, session) { _, _ -> showVoiceState() }
        statusBtn.setOnClickListener { toggleStatus() }
        convertBtn.setOnClickListener { convert() }
        findViewById<ImageButton>(R.id.sendComment).setOnClickListener { sendComment() }
        setupRecordButton()
    }

    /**
     * Reloads on every resume, so returning from the conversion screen shows fresh data.
     */
    override fun onResume() { super.onResume(); load() }

    private fun load() {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                // The network call runs on IO. item and the views change only on success, errors
                // become a toast, and the finally block always hides the spinner.
                val r = withContext(Dispatchers.IO) { ApiClient.get(session).reclamation(hotelId, reclamationId).reclamation }
                item = r
                bind(r)
            } catch (e: Exception) {
                Toast.makeText(this@ReclamationDetailActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            } finally {
                progress.visibility = View.GONE
            }
        }
    }

    private fun bind(item: ReclamationItem) {
        findViewById<TextView>(R.id.recSubject).text = item.subject ?: "—"
        val pill = findViewById<TextView>(R.id.recPriority)
        val priority = item.priority ?: ""
        pill.text = priority.replaceFirstChar { it.uppercase() }
        // Priority is lowercased, so "High" matches "high". A null priority becomes "", which
        // gives an empty pill with the default colours.
        val (bg, fg) = when (priority.lowercase()) {
            "medium" -> R.color.sub_trial_bg to R.color.sub_trial_text
            "high" -> R.color.role_manager_bg to R.color.role_manager_text
            "urgent" -> R.color.sub_expired_bg to R.color.sub_expired_text
            else -> R.color.role_default_bg to R.color.role_default_text
        }
        StatusUi.tintPill(pill, bg, fg)

        // Only the non-null parts are joined. For example, type "noise" with a room and no guest
        // gives "Noise  ·  " plus the formatted room text.
        findViewById<TextView>(R.id.recMeta).text = listOfNotNull(
            item.type?.replaceFirstChar { c -> c.uppercase() },
            item.room?.number?.let { getString(R.string.order_room, it) },
            item.guest_name
        ).joinToString("  ·  ")

        val desc = findViewById<TextView>(R.id.recDescription)
        desc.text = item.description ?: ""
        desc.visibility = if (item.description.isNullOrBlank()) View.GONE else View.VISIBLE

        // Voice note play button.
        val audioBtn = findViewById<Button>(R.id.recAudioBtn)
        // The voice note button appears only when has_audio is set and the URL is non-blank.
        if (item.has_audio && !item.audio_url.isNullOrBlank()) {
            audioBtn.visibility = View.VISIBLE
            audioBtn.setOnClickListener { voice.toggle(item.audio_url) }
        } else {
            audioBtn.visibility = View.GONE
        }
        val contact = findViewById<TextView>(R.id.recContact)
        contact.text = item.contact_info?.let { "☎ $it" } ?: ""
        contact.visibility = if (item.contact_info.isNullOrBlank()) View.GONE else View.VISIBLE

        // Photos load with the session token; tap opens the image viewer.
        AuthImageLoader.renderThumbnails(
            findViewById(R.id.recPhotos), item.photos, session.token, lifecycleScope
        ) { url ->
            startActivity(Intent(this, ImageViewerActivity::class.java).putExtra("url", url))
        }

        // Any status other than "closed" is shown as pending.
        val closed = item.status == "closed"
        statusPill.text = getString(if (closed) R.string.reclamation_closed else R.string.reclamation_pending)
        if (closed) StatusUi.tintPill(statusPill, R.color.role_default_bg, R.color.role_default_text)
        else StatusUi.tintPill(statusPill, R.color.status_new_bg, R.color.status_new_text)
        statusBtn.text = getString(if (closed) R.string.reclamation_reopen else R.string.reclamation_mark_closed)

        renderComments(item.comments)
        showVoiceState()
    }

    private fun showVoiceState() {
        // The header button is updated by VoicePlayer itself. A comment button shows pause only
        // when its URL is the player's current URL and playback is active.
        voice.showOn(
            findViewById<MaterialButton>(R.id.recAudioBtn),
            item?.audio_url,
            R.drawable.ic_mic,
            R.string.reclamation_play_voice
        )
        // Reflect play/pause state on each comment's voice button.
        voiceButtons.forEach { (url, btn) ->
            showPlayIcon(btn, url == voice.url && voice.playing)
        }
    }

    private fun showPlayIcon(btn: Button, playing: Boolean) {
        // The 18 dp icon is converted to pixels. setCompoundDrawablesRelative uses the drawable's
        // own bounds, so they must be set here.
        val size = (18 * btn.resources.displayMetrics.density).toInt()
        btn.setCompoundDrawablesRelative(
            btn.context.getDrawable(if (playing) R.drawable.ic_pause else R.drawable.ic_play)?.apply {
                setBounds(0, 0, size, size)
            }, null, null, null
        )
        btn.contentDescription = btn.context.getString(
            if (playing) R.string.voice_pause else R.string.voice_play
        )
    }

    private fun renderComments(comments: List<ReclamationComment>) {
        // Clearing the container and the map together keeps stale buttons from receiving icon
        // updates.
        commentsContainer.removeAllViews()
        voiceButtons.clear()
        noComments.visibility = if (comments.isEmpty()) View.VISIBLE else View.GONE
        comments.forEach { addCommentView(it) }
    }

    /**
     * Serves both the full render and appending a single new comment, which is why it hides the
     * empty-state text itself.
     */
    internal fun addCommentView(c: ReclamationComment) {
        noComments.visibility = View.GONE
        val d = resources.displayMetrics.density
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.drawable.row_bg)
            setPadding((12 * d).toInt(), (10 * d).toInt(), (12 * d).toInt(), (10 * d).toInt())
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = (8 * d).toInt() }
        }
        row.addView(TextView(this).apply {
            // The header joins the author and the formatted timestamp, skipping whichever is null.
            text = listOfNotNull(c.author, c.created_at?.let(TimeText::stamp)).joinToString("  ·  ")
            textSize = 12f
            setTextColor(getColor(R.color.text_muted))
        })
        // Voice comment: play button with duration.
        val audioUrl = c.audio_url
        if (c.has_voice && audioUrl != null) {
            val play = Button(this).apply {
                // The label always starts with "0:". For example, 7,800 ms gives "0:07", and a
                // null duration gives "0:00".
                text = "0:" + "%02d".format((c.duration_ms ?: 0) / 1000)
                textSize = 14f
                setTextColor(getColor(R.color.primary))
                backgroundTintList = ColorStateList.valueOf(getColor(R.color.surfaceVariant))
                setPadding((16 * d).toInt(), 0, (16 * d).toInt(), 0)
                compoundDrawablePadding = (6 * d).toInt()
                // The initial icon matches the current playback, so a re-render during playback
                // still shows pause.
                showPlayIcon(this, audioUrl == voice.url && voice.playing)
                setOnClickListener { voice.toggle(audioUrl) }
            }
            voiceButtons[audioUrl] = play
            row.addView(play, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, (40 * d).toInt()
            ).apply { topMargin = (6 * d).toInt() })
        }
        // Body text is added only when it is non-blank, so one row can hold a voice button, text,
        // or both.
        if (!c.body.isNullOrBlank()) {
            row.addView(TextView(this).apply {
                text = c.body
                textSize = 15f
                setTextColor(getColor(R.color.text))
                setPadding(0, (4 * d).toInt(), 0, 0)
            })
        }
        commentsContainer.addView(row)
    }

    // ----- Push-to-talk comments -----

    private fun setupRecordButton() {
        // Returning true on ACTION_DOWN keeps the following UP or CANCEL events coming to this
        // listener; other actions are not consumed.
        recordBtn.setOnTouchListener { _, e ->
            when (e.action) {
                MotionEvent.ACTION_DOWN -> { startRecording(); true }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> { finishRecording(); true }
                else -> false
            }
        }
    }

    private fun startRecording() {
        // Ignores repeated presses while recording. If the recorder fails to start, only a toast
        // is shown and the state stays idle.
        if (recording) return
        if (!recorder.start()) {
            Toast.makeText(this, getString(R.string.action_failed), Toast.LENGTH_SHORT).show()
            return
        }
        recording = true
        recStart = System.currentTimeMillis()
        commentInput.isEnabled = false
        recordBtn.setColorFilter(getColor(R.color.error))
        timerHandler.post(timerTick)
    }

    private fun finishRecording() {
        // Called by both the timer and the touch release; the flag turns the second call into a
        // no-op. The UI is restored first, and if recorder.stop() returns null nothing is
        // uploaded.
        if (!recording) return
        recording = false
        timerHandler.removeCallbacks(timerTick)
        commentInput.isEnabled = true
        commentInput.hint = getString(R.string.reclamation_add_comment)
        recordBtn.setColorFilter(getColor(R.color.success))
        val (file, duration) = recorder.stop() ?: return
        sendVoiceComment(file, duration)
    }

    private fun sendVoiceComment(file: File, durationMs: Int) {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                // The multipart request sends a null text body, the file under the "audio" field,
                // and the duration in milliseconds as a plain-text part.
                val comment = withContext(Dispatchers.IO) {
                    val textType = "text/plain".toMediaTypeOrNull()
                    val audioPart = MultipartBody.Part.createFormData(
                        "audio", file.name,
                        file.asRequestBody("audio/mp4".toMediaTypeOrNull())
                    )
                    ApiClient.get(session).addReclamationComment(
                        hotelId, reclamationId, null, audioPart,
                        durationMs.toString().toRequestBody(textType)
                    ).comment
                }
                // The recording file is deleted only after a successful upload; on failure it
                // stays on disk.
                file.delete()
                addCommentView(comment)
            } catch (e: Exception) {
                Toast.makeText(this@ReclamationDetailActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            } finally {
                progress.visibility = View.GONE
            }
        }
    }

    private fun toggleStatus() {
        val r = item ?: return
        // Toggles between "closed" and "pending", so any other status is sent as "closed".
        val next = if (r.status == "closed") "pending" else "closed"
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    ApiClient.get(session).setReclamationStatus(hotelId, reclamationId, ReclamationStatusRequest(next))
                }
                // On success, load() hides the spinner in its finally block, so only the error
                // branch hides it here.
                load()
            } catch (e: Exception) {
                progress.visibility = View.GONE
                Toast.makeText(this@ReclamationDetailActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun convert() {
        val r = item ?: return
        // Hands the whole loaded reclamation to the conversion screen as Gson JSON, together with
        // the hotel id.
        startActivity(Intent(this, ReclamationToUrgenceActivity::class.java)
            .putExtra("hotel_id", hotelId)
            .putExtra("reclamation_json", Gson().toJson(r)))
    }

    private fun sendComment() {
        // Input is trimmed and blank text is ignored. The send button stays disabled until the
        // request ends, and the field is cleared only on success so failed text is kept.
        val body = commentInput.text?.toString()?.trim() ?: ""
        if (body.isEmpty()) return
        val btn = findViewById<ImageButton>(R.id.sendComment)
        btn.isEnabled = false
        lifecycleScope.launch {
            try {
                val c = withContext(Dispatchers.IO) {
                    val type = "text/plain".toMediaTypeOrNull()
                    ApiClient.get(session).addReclamationComment(hotelId, reclamationId, body.toRequestBody(type)).comment
                }
                commentInput.setText("")
                addCommentView(c)
            } catch (e: Exception) {
                Toast.makeText(this@ReclamationDetailActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            } finally {
                btn.isEnabled = true
            }
        }
    }

    override fun onDestroy() {
        // Stops the timer before cancelling the recorder, so no pending tick can call
        // finishRecording() after teardown.
        timerHandler.removeCallbacks(timerTick)
        recorder.cancel()
        voice.release()
        super.onDestroy()
    }
}
