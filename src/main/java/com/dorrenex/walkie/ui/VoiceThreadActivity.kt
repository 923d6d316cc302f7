/*
 * Shows one conversation thread and lets the user send text, photos (camera or gallery) and
 * hold-to-record voice clips into it. Every send goes to ApiClient on the IO dispatcher, and after
 * a successful upload loadThread refetches the whole thread. loadThread also runs on each resume,
 * so a fresh list replaces the adapter contents each time. The camera file path is kept in the
 * saved state so the capture result can still be handled after the activity is recreated. The
 * recording flag and start time are shared by the touch handler, the timer tick and
 * finishRecording, so a recording is started and finished only once.
 */
package com.dorrenex.walkie.ui

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.TextMessageRequest
import com.dorrenex.walkie.network.VoiceMsg
import com.dorrenex.walkie.util.PhotoUpload
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

// 1:1 conversation between the current user and a colleague.
class VoiceThreadActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra keys that callers use to say which colleague's thread to open.
         */
        const val EXTRA_USER_ID = "other_user_id"
        const val EXTRA_USER_NAME = "other_user_name"
        /**
         * Bundle key for the path of the photo the camera app is writing into.
         */
        private const val STATE_CAMERA_FILE = "camera_file"
    }

    private lateinit var session: SessionStore
    private lateinit var adapter: VoiceThreadAdapter
    private lateinit var recorder: VoiceRecorder
    private lateinit var voice: VoicePlayer

    /**
     * Filled from intent extras in onCreate; a missing colleague id leaves otherUserId at 0.
     */
    private var hotelId = 0
    private var otherUserId = 0
    private var otherName = ""

    private lateinit var list: RecyclerView
    internal lateinit var progress: ProgressBar
    private lateinit var empty: TextView
    private lateinit var input: EditText
    private lateinit var attachButton: ImageButton
    private lateinit var recordButton: ImageButton
    private lateinit var sendButton: ImageButton

    /**
     * recording guards startRecording and finishRecording against running twice; recStart is the
     * wall-clock start in ms.
     */
    private var recording = false
    private var recStart = 0L
    private val timerHandler = Handler(Looper.getMainLooper())
    /**
     * Runs on the main looper about every 250 ms while recording. For 75300 ms it passes 1 minute
     * and 15 seconds to recording_fmt, and at VoiceRecorder.MAX_MS it finishes, and so sends, the
     * clip.
     */
    private val timerTick = object : Runnable {
        override fun run() {
            val ms = (System.currentTimeMillis() - recStart).toInt()
            input.hint = getString(
                R.string.recording_fmt, (ms / 1000) / 60, (ms / 1000) % 60
            )
            // Recordings stop on their own after one minute
            if (ms >= VoiceRecorder.MAX_MS) finishRecording() else timerHandler.postDelayed(this, 250)
        }
    }

    override fun topTitle() = otherName

    override fun onCreate(savedInstanceState: Bundle?) {
        session = SessionStore(this)
        // The extras are read before super.onCreate, so topTitle already returns the colleague's
        // name during it; a missing hotel_id falls back to the session's current hotel.
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        otherUserId = intent.getIntExtra(EXTRA_USER_ID, 0)
        otherName = intent.getStringExtra(EXTRA_USER_NAME) ?: ""
        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_voice_thread)
        // Restores the pending camera file so the takePhoto callback can still find it after the
        // activity is recreated.
        cameraFile = savedInstanceState?.getString(STATE_CAMERA_FILE)?.let { File(it) }

        list = findViewById(R.id.list)
        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        input = findViewById(R.id.messageInput)
        attachButton = findViewById(R.id.attachButton)
        recordButton = findViewById(R.id.recordButton)
        sendButton = findViewById(R.id.sendButton)

        // Taps on play and photo items in the list are routed back to play and openPhoto.
        adapter = VoiceThreadAdapter(session.token, lifecycleScope,
            onPlay = { play(it) }, onPhoto = { openPhoto(it) })
        // stackFromEnd anchors the list to the bottom, where the newest message sits.
        list.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        list.adapter = adapter

        recorder = VoiceRecorder(this)
        // The player reports each change of state; the adapter highlights the playing URL, or
        // clears the highlight with null.
        voice = VoicePlayer(this, session) { url, playing ->
            adapter.setPlaying(if (playing) url else null)
        }

        setupRecordButton()

        // Swap the mic for the send button while text is typed
        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = showSendOrMic()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        sendButton.setOnClickListener { sendText() }
        attachButton.setOnClickListener { choosePhoto() }

        liftAboveKeyboard()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume also refreshes the list after returning from the camera,
        // gallery or image viewer.
        loadThread()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cameraFile?.let { outState.putString(STATE_CAMERA_FILE, it.absolutePath) }
    }

    /**
     * Shows the spinner, fetches the thread on IO and fills the adapter; any failure shows the
     * empty view. The finally block also hides the spinner that sendPhoto and sendMessage leave on
     * while they call this.
     */
    internal fun loadThread() {
        progress.visibility = View.VISIBLE
        empty.visibility = View.GONE
        lifecycleScope.launch {
            try {
                val items = withContext(Dispatchers.IO) {
                    ApiClient.get(session).voiceThread(hotelId, otherUserId).voice_messages
                }
                adapter.submit(items)
                empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                if (items.isNotEmpty()) list.scrollToPosition(items.size - 1)
                // Mark the thread read if it holds unread text or photos from the colleague
                if (items.any { !it.is_sender && !it.played && (it.isText || it.isImage) }) {
                    markThreadRead()
                }
            } catch (_: Exception) {
                empty.visibility = View.VISIBLE
            } finally {
                progress.visibility = View.GONE
            }
        }
    }

    // On API 35+ pad the page so the bottom bar stays above the keyboard.
    private fun liftAboveKeyboard() {
        // Below API 35 the method returns early and no insets listener is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return

        val bar = findViewById<View>(R.id.bottomBar)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.threadRoot)) { view, insets ->
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            // Only the part of the keyboard taller than the bottom bar is added as padding: a 900
            // px keyboard with a 150 px bar gives 750, and a hidden keyboard gives 0 after
            // coerceAtLeast.
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                (ime.bottom - bar.height).coerceAtLeast(0)
            )
            insets
        }
    }

    private fun showSendOrMic() {
        // Whitespace-only input counts as empty, so the mic stays visible.
        val hasText = !input.text.isNullOrBlank()
        sendButton.visibility = if (hasText) View.VISIBLE else View.GONE
        recordButton.visibility = if (hasText) View.GONE else View.VISIBLE
    }

    private fun sendText() {
        // Trimmed text that turns out empty sends nothing.
        val body = input.text?.toString()?.trim().orEmpty()
        if (body.isEmpty()) return
        // Disabled while the request runs so a double tap cannot send twice; finally enables it
        // again.
        sendButton.isEnabled = false
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    ApiClient.get(session).sendTextMessage(
                        hotelId, TextMessageRequest(otherUserId, body)
                    )
                }
                // The text is cleared only after success, so a failed message stays in the box to
                // retry.
                input.text?.clear()
                loadThread()
            } catch (e: Exception) {
                Toast.makeText(this@VoiceThreadActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            } finally {
                sendButton.isEnabled = true
            }
        }
    }

    // --- Photos ---

    private var cameraFile: File? = null

    /**
     * uri is null when the user closes the picker, and then nothing is sent.
     */
    private val pickPhoto = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri -> if (uri != null) sendPhoto(uri) }

    /**
     * The camera app writes into cameraFile. A cancelled or empty capture deletes the file and
     * forgets it, and a null cameraFile means there is nothing to handle.
     */
    private val takePhoto = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { saved ->
        val file = cameraFile ?: return@registerForActivityResult
        if (saved && file.length() > 0) {
            sendPhoto(Uri.fromFile(file))
        } else {
            file.delete()
            cameraFile = null
        }
    }

    /**
     * After a grant the camera opens straight away; a denial only shows a toast.
     */
    private val cameraPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) launchCamera()
        else Toast.makeText(this, R.string.message_camera_denied, Toast.LENGTH_LONG).show()
    }

    // Devices without a camera go straight to the gallery.
    private fun choosePhoto() {
        // Without any camera the dialog is skipped.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            pickFromGallery()
            return
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.message_photo_send)
            .setItems(arrayOf(getString(R.string.message_photo_take), getString(R.string.message_photo_pick))) { _, which ->
                if (which == 0) takeWithCamera() else pickFromGallery()
            }
            .show()
    }

    private fun pickFromGallery() {
        pickPhoto.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    private fun takeWithCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED) {
            launchCamera()
        } else {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    private fun launchCamera() {
        // The millisecond timestamp keeps each capture file name distinct. cameraFile is set
        // before launch so the result callback and onSaveInstanceState can see it.
        val file = File(PhotoUpload.dir(this), "camera_${System.currentTimeMillis()}.jpg")
        cameraFile = file
        try {
            // The authority must match the FileProvider that the app declares, or getUriForFile
            // throws.
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            takePhoto.launch(uri)
        } catch (_: ActivityNotFoundException) {
            cameraFile = null
            Toast.makeText(this, R.string.action_failed, Toast.LENGTH_SHORT).show()
        }
    }

    private fun sendPhoto(uri: Uri) {
        // The original is treated as the camera file only when the uri points at it. It is cleared
        // at once so a later capture cannot reuse it, and it is deleted in finally.
        val camera = cameraFile?.takeIf { Uri.fromFile(it) == uri }
        if (camera != null) cameraFile = null
        progress.visibility = View.VISIBLE
        attachButton.isEnabled = false
        lifecycleScope.launch {
            var jpeg: File? = null
            try {
                // prepare stages a JPEG copy of the chosen image, or returns null.
                jpeg = withContext(Dispatchers.IO) { PhotoUpload.prepare(this@VoiceThreadActivity, uri) }
                val staged = jpeg
                if (staged == null) {
                    // loadThread will not run on this path, so the spinner is hidden here.
                    progress.visibility = View.GONE
                    Toast.makeText(this@VoiceThreadActivity, R.string.action_failed, Toast.LENGTH_SHORT).show()
                    return@launch
                }
                withContext(Dispatchers.IO) {
                    val part = MultipartBody.Part.createFormData(
                        "image", staged.name, staged.asRequestBody("image/jpeg".toMediaTypeOrNull())
                    )
                    val to = otherUserId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                    ApiClient.get(session).sendImageMessage(hotelId, part, to)
                }
                // On success loadThread hides the spinner and shows the new photo.
                loadThread()
            } catch (e: Exception) {
                progress.visibility = View.GONE
                Toast.makeText(this@VoiceThreadActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            } finally {
                attachButton.isEnabled = true
                // The staged copy and the camera original are removed whether or not the upload
                // worked.
                jpeg?.delete()
                camera?.delete()
            }
        }
    }

    private fun openPhoto(msg: VoiceMsg) {
        // A message with no image URL opens nothing.
        val url = msg.image_url ?: return
        startActivity(Intent(this, ImageViewerActivity::class.java).putExtra("url", url))
    }

    // --- Hold-to-record + send ---

    private fun setupRecordButton() {
        // Returning true for ACTION_DOWN is what makes the view keep sending the later UP or
        // CANCEL events to this listener.
        recordButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> { startRecording(); true }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> { finishRecording(); true }
                else -> false
            }
        }
    }

    private fun startRecording() {
        if (recording) return
        // If the recorder cannot start, no state changes and a toast is shown.
        if (!recorder.start()) {
            Toast.makeText(this, R.string.action_failed, Toast.LENGTH_SHORT).show()
            return
        }
        recording = true
        recStart = System.currentTimeMillis()
        input.isEnabled = false
        recordButton.setBackgroundResource(R.drawable.record_button_active)
        // The first tick runs at once and then keeps rescheduling itself.
        timerHandler.post(timerTick)
    }

    private fun finishRecording() {
        if (!recording) return
        recording = false
        // The tick is removed first so it cannot call finishRecording a second time.
        timerHandler.removeCallbacks(timerTick)
        recordButton.setBackgroundResource(R.drawable.record_button)
        input.isEnabled = true
        input.hint = getString(R.string.message_hint)

        // The elapsed time is measured before stop so the short-press check uses the real hold
        // time.
        val elapsed = System.currentTimeMillis() - recStart
        val result = recorder.stop()
        if (result == null) {
            // A null result after a hold under 700 ms, such as a 300 ms tap, shows the
            // hold-to-record hint; longer failed holds end without a message.
            if (elapsed < 700) {
                Toast.makeText(this, R.string.hold_to_record, Toast.LENGTH_SHORT).show()
            }
            return
        }
        val (file, duration) = result
        sendMessage(file, duration)
    }

    /**
     * The clip is uploaded as multipart audio with the recipient and duration as text parts.
     */
    private fun sendMessage(file: File, durationMs: Int) {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val part = MultipartBody.Part.createFormData(
                        "audio", file.name, file.asRequestBody("audio/mp4".toMediaTypeOrNull())
                    )
                    val to = otherUserId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                    val dur = durationMs.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                    ApiClient.get(session).sendVoiceMessage(hotelId, part, to, dur)
                }
                // The clip is deleted only after a successful upload; on failure the file is kept
                // on disk.
                file.delete()
                loadThread()
            } catch (e: Exception) {
                progress.visibility = View.GONE
                Toast.makeText(this@VoiceThreadActivity, R.string.action_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    // --- Playback ---

    private fun play(msg: VoiceMsg) {
        // Messages without an audio URL cannot be played.
        val url = msg.audio_url ?: return
        voice.toggle(url)
        // Playing a colleague's message marks it played.
        if (voice.playing && !msg.is_sender && !msg.played) markPlayed(msg.id)
    }

    /**
     * Sends the played mark in the background; a failure is ignored and the list keeps its state
     * until the next load.
     */
    private fun markPlayed(id: Int) {
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    ApiClient.get(session).markVoicePlayed(hotelId, id)
                }
            } catch (_: Exception) {
                // Read-marking failure stays silent.
            }
        }
    }

    /**
     * Marks the whole conversation with the colleague as read, in the background.
     */
    private fun markThreadRead() {
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    ApiClient.get(session).markConversationRead(hotelId, otherUserId)
                }
            } catch (_: Exception) {
                // Unread markers are best-effort.
            }
        }
    }

    override fun onDestroy() {
        // The timer, recorder and player are all stopped here so that nothing keeps running after
        // the activity is gone.
        timerHandler.removeCallbacks(timerTick)
        recorder.cancel()
        voice.release()
        super.onDestroy()
    }

    override fun showBack() = true
}
