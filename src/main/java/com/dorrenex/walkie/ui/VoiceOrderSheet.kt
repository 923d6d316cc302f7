/*
 * Records a spoken order, uploads it with the app's language, shows the server's draft in an
 * editable confirm step, and posts the corrected order. The record button toggles between
 * startRecording and finishRecording, while a main-thread tick updates the timer and stops the
 * take by itself. finishRecording hands the file to read, which shows READING, uploads on the IO
 * dispatcher, and then either returns to RECORD or calls bind. bind fills the shared room,
 * assignee, lines and draft state, which the pickers change and re-render, and create builds its
 * request from that same state. The sheet also sets which side the assistant tab is pinned to,
 * stored in the session.
 */
package com.dorrenex.walkie.ui

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.DraftMember
import com.dorrenex.walkie.network.DraftRoom
import com.dorrenex.walkie.network.DraftService
import com.dorrenex.walkie.network.DraftWarning
import com.dorrenex.walkie.network.VoiceOrderDraft
import com.dorrenex.walkie.network.VoiceOrderLine
import com.dorrenex.walkie.network.VoiceOrderRequest
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException

/**
 * The voice-order flow as one bottom sheet.
 *
 * ```
 * record ──▶ reading ──▶ confirm ──▶ POST ──▶ dismiss
 * ```
 */
class VoiceOrderSheet : BottomSheetDialogFragment() {

    /**
     * The three panes of the sheet; show makes exactly the one matching pane visible and hides the
     * other two.
     */
    enum class Step {
        RECORD,
        READING,
        CONFIRM,
    }

    /** One editable line. A `null` [service] still has to be picked. */
    private data class Line(val service: DraftService?, val heard: String?, val quantity: Int)

    /**
     * Assigned in onViewCreated; it supplies the hotel id and the API client and stores the
     * assistant tab's side.
     */
    lateinit var session: SessionStore
    /**
     * Copied from the session once per view; both the read and the create request are sent for
     * this hotel.
     */
    var hotelId = 0

    private lateinit var recorder: VoiceRecorder

    /**
     * Bound to the main looper, so tick can write to the status view directly.
     */
    private val ticker = Handler(Looper.getMainLooper())
    /**
     * Decides what the record button does on a tap, and whether onDestroyView has to cancel the
     * recorder.
     */
    private var recording = false
    private var recordingStartedAt = 0L

    // region views
    private lateinit var recordStep: View
    private lateinit var readingStep: View
    private lateinit var confirmStep: View

    private lateinit var recordButton: ImageButton
    private lateinit var recordStatus: TextView
    private lateinit var voiceWave: VoiceWaveView

    private lateinit var transcript: TextView
    private lateinit var warnings: LinearLayout
    private lateinit var roomField: TextView
    private lateinit var serviceLines: LinearLayout
    private lateinit var assigneeField: TextView
    private lateinit var notesField: EditText
    private lateinit var createButton: Button
    // endregion

    private var room: DraftRoom? = null
    private var assignee: DraftMember? = null
    /**
     * The confirm step's rows. Row click handlers capture their index, so every change here is
     * followed by a re-render that rebuilds the rows.
     */
    private val lines = mutableListOf<Line>()
    /**
     * Null until the first bind, so until then the pickers see empty choice lists and pickAssignee
     * does nothing.
     */
    private var draft: VoiceOrderDraft? = null

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is started.
     */
    private val micPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            startRecording() } else { toast(getString(R.string.voice_order_mic_denied)) } 
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.sheet_voice_order, container, false)

    /**
     * The session must be set before wireActions, because paintSideChoice reads the tab side from
     * it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        session = SessionStore(requireContext())
        hotelId = session.currentHotelId
        recorder = VoiceRecorder(requireContext())

        val content = view.findViewById<View>(R.id.sheetContent)
        // Runs before any insets arrive, so it captures the layout's own bottom padding.
        liftAboveKeyboard(content)

        initViews(view)
        wireActions(view)
        show(Step.RECORD)
    }

    override fun onStart() {
        super.onStart()
        // Open full-height, never collapsed.
        val sheet = (dialog as? BottomSheetDialog)?.behavior ?: return
        // With collapsed skipped, dragging the sheet down hides it instead of stopping at a peek
        // height.
        sheet.skipCollapsed = true
        sheet.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDestroyView() {
        // The tick is stopped before the views go, because it writes to recordStatus and can call
        // finishRecording. A take still in progress is cancelled, not finished.
        ticker.removeCallbacks(tick)
        if (recording) recorder.cancel()
        recording = false
        super.onDestroyView()
    }

    // ---------------------------------------------------------------- wiring

    private fun initViews(view: View) {
        recordStep = view.findViewById(R.id.recordStep)
        readingStep = view.findViewById(R.id.readingStep)
        confirmStep = view.findViewById(R.id.confirmStep)

        recordButton = view.findViewById(R.id.recordButton)
        recordStatus = view.findViewById(R.id.recordStatus)
        voiceWave = view.findViewById(R.id.voiceWave)

        transcript = view.findViewById(R.id.transcript)
        warnings = view.findViewById(R.id.warnings)
        roomField = view.findViewById(R.id.roomField)
        serviceLines = view.findViewById(R.id.serviceLines)
        assigneeField = view.findViewById(R.id.assigneeField)
        notesField = view.findViewById(R.id.notesField)
        createButton = view.findViewById(R.id.createButton)
    }

    private fun wireActions(view: View) {
        view.findViewById<View>(R.id.closeButton).setOnClickListener { dismiss() }

        recordButton.setOnClickListener { if (recording) finishRecording() else askMicThenRecord() }
        // Retry only switches panes; the old rows and draft stay until the next bind replaces
        // them.
        view.findViewById<View>(R.id.retryButton).setOnClickListener { show(Step.RECORD) }

        roomField.setOnClickListener { pickRoom() }
        view.findViewById<View>(R.id.addServiceButton).setOnClickListener { addLine() }
        assigneeField.setOnClickListener { pickAssignee() }
        createButton.setOnClickListener { create() }

        // The side tabs are looked up here rather than in initViews, and they must exist before
        // paintSideChoice runs.
        sideLeft = view.findViewById(R.id.sideLeft)
        sideRight = view.findViewById(R.id.sideRight)
        sideLeft.setOnClickListener { pinTab(onLeft = true) }
        sideRight.setOnClickListener { pinTab(onLeft = false) }
        paintSideChoice()
    }

    fun show(step: Step) {
        recordStep.visibility = if (step == Step.RECORD) View.VISIBLE else View.GONE
        readingStep.visibility = if (step == Step.READING) View.VISIBLE else View.GONE
        confirmStep.visibility = if (step == Step.CONFIRM) View.VISIBLE else View.GONE
        // Each step change re-enables the create button that create disables while its request
        // runs.
        createButton.isEnabled = true
    }

    // ---------------------------------------------------------------- record

    private fun askMicThenRecord() {
        if (
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            startRecording()
        } else {
            micPermission.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    private fun startRecording() {
        // If the recorder cannot start, the flag stays false, so the next tap tries again.
        if (!recorder.start()) {
            toast(getString(R.string.voice_order_mic_busy))
            return
        }
        recording = true
        recordingStartedAt = System.currentTimeMillis()
        paintRecordButton(active = true)
        voiceWave.isActive = true
        // Posted at once so the timer shows zero seconds straight away rather than after the first
        // delay.
        ticker.post(tick)
    }

    private fun finishRecording() {
        // The tick is removed first so a pending run cannot call finishRecording a second time.
        ticker.removeCallbacks(tick)
        recording = false
        voiceWave.isActive = false
        paintRecordButton(active = false)
        recordStatus.setText(R.string.voice_order_tap_to_talk)

        // Null means the take was too short to keep; otherwise the first element of the result is
        // the recorded file.
        val take = recorder.stop()
        if (take == null) {
            // A take too short to keep sends no request at all.
            toast(getString(R.string.voice_order_too_short))
            return
        }
        read(take.first)
    }

    private val tick = object : Runnable {
        override fun run() {
            // Elapsed milliseconds: for example, 75_300 gives 1 minute and 75 % 60 = 15 seconds as
            // the format arguments.
            val elapsed = (System.currentTimeMillis() - recordingStartedAt).toInt()
            recordStatus.text = getString(
                R.string.voice_order_tap_to_stop,
                elapsed / 60_000,
                (elapsed / 1_000) % 60,
            )
            // Checked only every 250 ms, so an automatic stop can come up to about a quarter
            // second after the limit.
            if (elapsed >= MAX_RECORDING_MS) {
                finishRecording()
            } else {
                ticker.postDelayed(this, 250)
            }
        }
    }

    private fun paintRecordButton(active: Boolean) {
        recordButton.setBackgroundResource(if (active) R.drawable.ptt_button_active else R.drawable.ptt_button)
        val tint = ContextCompat.getColor(requireContext(), if (active) R.color.white else R.color.primary)
        ImageViewCompat.setImageTintList(recordButton, ColorStateList.valueOf(tint))
    }

    // ---------------------------------------------------------------- assist tab

    private lateinit var sideLeft: TextView
    private lateinit var sideRight: TextView

    /** Pin the assistant tab to one side and refresh it in the host activity. */
    private fun pinTab(onLeft: Boolean) {
        // Picking the side that is already set neither repaints nor refreshes the host.
        if (session.aiFabOnLeft == onLeft) return
        session.aiFabOnLeft = onLeft
        paintSideChoice()
        (activity as? AppCompatActivity)?.let(AiFab::refresh)
    }

    private fun paintSideChoice() {
        val ctx = requireContext()
        // Each tab is paired with the side it stands for; the one matching the stored side is
        // painted as selected.
        for ((tab, onLeft) in listOf(sideLeft to true, sideRight to false)) {
            val selected = session.aiFabOnLeft == onLeft
            tab.isSelected = selected
            // The button's own shape, recoloured — so the choice is the button
            // and nothing else is added to the screen for it.
            tab.background.mutate().setTint(
                ContextCompat.getColor(ctx, if (selected) R.color.primary else R.color.surfaceVariant),
            )
            tab.setTextColor(
                ContextCompat.getColor(ctx, if (selected) R.color.on_primary else R.color.text_secondary),
            )
        }
    }

    // ---------------------------------------------------------------- read

    /** Upload the take and fill the confirm step with what came back. */
    private fun read(take: File) {
        // READING is shown before the coroutine starts, so the spinner pane appears without
        // waiting for the upload.
        show(Step.READING)

        // The coroutine is tied to the view's lifecycle, and the finally block deletes the take on
        // success, on the nothing-heard path and on failure.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // The file is sent as an audio/mp4 multipart part named "audio", and the language
                // goes as a separate plain-text part.
                val audio = take.asRequestBody("audio/mp4".toMediaType())
                val part = MultipartBody.Part.createFormData("audio", take.name, audio)
                val lang = appLanguage().toRequestBody("text/plain".toMediaType())

                // The network call runs on the IO dispatcher, and the result is read back on the
                // main thread to update the views.
                val draft = withContext(Dispatchers.IO) {
                    ApiClient.get(session).readVoiceOrder(hotelId, part, lang).draft
                }

                // Warnings may be null; a nothing_heard code alone sends the user back to record,
                // even if items were also returned.
                if ((draft.warnings ?: emptyList()).any { it.code == "nothing_heard" }) {
                    // Nothing was heard: back to recording instead of an empty confirm step.
                    show(Step.RECORD)
                    toast(getString(R.string.voice_order_warn_nothing))
                    return@launch
                }
                bind(draft)
            } catch (e: Exception) {
                // Back to recording, not to a dead end.
                show(Step.RECORD)
                toast(readingError(e))
            } finally {
                // The take is never kept.
                take.delete()
            }
        }
    }

    /**
     * The user-facing sentence for a failed read, with the statuses the voice
     * endpoint has its own messages for.
     */
    internal fun readingError(e: Exception): String = when ((e as? HttpException)?.code()) {
        // Errors that are not HttpException give a null code and fall through to the generic
        // message.
        403 -> getString(R.string.voice_order_forbidden)
        429 -> getString(R.string.voice_order_too_many)
        503 -> getString(R.string.voice_order_unavailable)
        502 -> getString(R.string.voice_order_failed)
        else -> readableApiError(e)
    }

    /**
     * Only the language part of the first locale counts: fr-CA gives "fr", and de gives "en".
     */
    private fun appLanguage(): String =
        when (resources.configuration.locales[0].language) {
            "fr" -> "fr"
            "ar" -> "ar"
            else -> "en"
        }

    // ---------------------------------------------------------------- confirm

    internal fun bind(draft: VoiceOrderDraft) {
        // The server's room and assignee become the initial picks, which the pickers can replace.
        this.draft = draft
        room = draft.room
        assignee = draft.assignee

        lines.clear()
        for (item in draft.items ?: emptyList()) {
            // A blank heard text becomes null, and quantities are clamped, so 0 becomes 1 and 150
            // becomes 99.
            lines.add(Line(item.service, item.heard?.trim()?.ifEmpty { null }, item.quantity.coerceIn(1, 99)))
        }
        // Always open with at least one row.
        if (lines.isEmpty()) lines.add(Line(null, null, 1))

        val quote = draft.transcript?.trim().orEmpty()
        // With no transcript, the quote view is emptied and hidden rather than left showing a
        // previous one.
        transcript.text = if (quote.isEmpty()) "" else getString(R.string.quote_format, quote)
        transcript.visibility = if (quote.isEmpty()) View.GONE else View.VISIBLE

        // Pre-filled so the creator sees it and can change it.
        notesField.setText(draft.notes.orEmpty())

        // Labels, rows and warnings are redrawn together, because warningText hides warnings that
        // the current room or assignee makes moot.
        renderFields()
        show(Step.CONFIRM)
    }

    private fun renderFields() {
        roomField.text = room?.let(::roomLabel) ?: getString(R.string.voice_order_no_room)
        assigneeField.text = assignee?.let(::memberLabel) ?: getString(R.string.voice_order_nobody)
        renderLines()
        renderWarnings()
    }

    private fun renderLines() {
        // Every call discards and re-inflates all rows, so the indices captured by the listeners
        // match lines again.
        serviceLines.removeAllViews()
        val inflater = LayoutInflater.from(requireContext())
        lines.forEachIndexed { index, line ->
            val row = inflater.inflate(R.layout.item_voice_order_line, serviceLines, false)
            val service = row.findViewById<TextView>(R.id.lineService)
            service.text = line.service?.name ?: getString(R.string.voice_order_pick_service)
            service.setTextColor(
                ContextCompat.getColor(service.context, if (line.service == null) R.color.text_muted else R.color.text),
            )
            service.setOnClickListener { pickService(index) }

            row.findViewById<TextView>(R.id.lineQuantity).text = line.quantity.toString()
            // Each button uses the quantity captured at render time; setQuantity clamps, so minus
            // at 1 stays 1 and plus at 99 stays 99.
            row.findViewById<View>(R.id.lineMinus).setOnClickListener { setQuantity(index, line.quantity - 1) }
            row.findViewById<View>(R.id.linePlus).setOnClickListener { setQuantity(index, line.quantity + 1) }

            // An invisible slot instead of a missing one keeps the row's width.
            row.findViewById<View>(R.id.lineRemove).apply {
                // The remove button is hidden on a lone row, so the rows can never be removed down
                // to none from here.
                visibility = if (lines.size > 1) View.VISIBLE else View.INVISIBLE
                // renderFields, not just renderLines, so the warnings are recomputed too.
                setOnClickListener { lines.removeAt(index); renderFields() }
            }

            // What was heard, when it matched no service.
            val heard = row.findViewById<TextView>(R.id.lineWarning)
            // A row with a service shows no hint. Without one, the row shows the heard words if
            // any, or otherwise a generic missing-service hint.
            heard.text = when {
                line.service != null -> null
                line.heard != null -> getString(R.string.voice_order_warn_service, line.heard)
                else -> getString(R.string.voice_order_warn_service_missing)
            }
            // The hint view takes no space when its text is null.
            heard.visibility = if (heard.text.isNullOrEmpty()) View.GONE else View.VISIBLE

            serviceLines.addView(row)
        }
    }

    private fun renderWarnings() {
        warnings.removeAllViews()
        // The density turns 4 dp of top padding into pixels for each warning row.
        val scale = resources.displayMetrics.density
        for (warning in draft?.warnings.orEmpty()) {
            // Warnings with no text of their own are skipped, and if every one is skipped the
            // container is hidden.
            val message = warningText(warning) ?: continue
            val row = TextView(requireContext()).apply {
                text = message
                textSize = 13.5f
                setTextColor(ContextCompat.getColor(context, R.color.warning))
                setPadding(0, (4 * scale).toInt(), 0, 0)
            }
            warnings.addView(row)
        }
        warnings.visibility = if (warnings.childCount == 0) View.GONE else View.VISIBLE
    }

    /**
     * The user-facing sentence for one draft warning, or null when the field
     * itself already says what happened.
     */
    private fun warningText(warning: DraftWarning): String? {
        // A blank heard value counts as absent, so room and assignee misses are shown only when
        // something was actually heard.
        val heard = warning.heard?.trim()?.ifEmpty { null }
        return when (warning.code) {
            "service_not_found" ->
                // The service row shows this one itself.
                null
            "room_not_found" ->
                if (heard != null && room == null) getString(R.string.voice_order_warn_room, heard) else null
            "assignee_not_found" ->
                if (heard != null && assignee == null) getString(R.string.voice_order_warn_assignee, heard) else null
            "assignee_ambiguous" ->
                if (assignee == null) getString(R.string.voice_order_warn_ambiguous, heard ?: "…") else null
            else -> null
        }
    }

    /**
     * For room number 12 with the name "Suite", this gives the order_room text for 12 followed by
     * " · Suite"; a blank name is dropped.
     */
    private fun roomLabel(room: DraftRoom): String = listOfNotNull(
        getString(R.string.order_room, room.number),
        room.name?.takeIf { it.isNotBlank() },
    ).joinToString(" · ")

    /**
     * The role, when present, is appended in parentheses using its localized label.
     */
    private fun memberLabel(member: DraftMember): String =
        member.name + (member.role?.let { " (${StatusUi.roleLabel(requireContext(), it)})" } ?: "")

    private fun setQuantity(index: Int, value: Int) {
        // Clamped to the range 1 to 99; only the rows are redrawn, because quantities affect no
        // warning.
        lines[index] = lines[index].copy(quantity = value.coerceIn(1, 99))
        renderLines()
    }

    // ---------------------------------------------------------------- pickers
    //
    // The choice lists are the lists the server sent with the draft.

    private fun pickRoom() {
        // Index 0 of the labels is "no room", so room i of the list sits at label i + 1.
        val rooms = draft?.choices?.rooms ?: emptyList()
        val labels = listOf(getString(R.string.voice_order_no_room)) + rooms.map(::roomLabel)
        // A current room missing from the choices gives indexOfFirst -1 + 1 = 0, so "no room"
        // shows as checked.
        val checked = room?.let { current -> rooms.indexOfFirst { it.id == current.id } + 1 } ?: 0
        choose(R.string.voice_order_room, labels, checked) { picked ->
            room = if (picked == 0) null else rooms[picked - 1]
            renderFields()
        }
    }

    private fun pickService(index: Int) {
        val services = draft?.choices?.services ?: emptyList()
        // Without server-sent services there is nothing to pick, so the tap does nothing.
        if (services.isEmpty()) return
        val line = lines[index]

        val labels = services.map { it.name }
        // -1 leaves every item unchecked when the row has no service yet.
        val checked = line.service?.let { current -> services.indexOfFirst { it.id == current.id } } ?: -1
        choose(R.string.voice_order_service, labels, checked) { picked ->
            val chosen = services[picked]
            // A line corrected to a service another line already has is merged
            // into that line.
            val duplicate = lines.indices.firstOrNull { it != index && lines[it].service?.id == chosen.id }
            // Example: correcting a quantity-2 row to a service another row holds at 98 gives that
            // row 99, capped, and drops this row.
            if (duplicate != null) {
                val merged = (lines[duplicate].quantity + line.quantity).coerceAtMost(99)
                lines[duplicate] = lines[duplicate].copy(quantity = merged)
                // The other row is updated before this one is removed, so its index is still valid
                // when it is written.
                lines.removeAt(index)
            } else {
                lines[index] = line.copy(service = chosen)
            }
            renderFields()
        }
    }

    private fun addLine() {
        // Adding a service that a row already has adds one to that row, capped at 99, instead of
        // creating a second row.
        val services = draft?.choices?.services ?: emptyList()
        if (services.isEmpty()) return
        choose(R.string.voice_order_service, services.map { it.name }, checked = -1) { picked ->
            val chosen = services[picked]
            val existing = lines.indexOfFirst { it.service?.id == chosen.id }
            if (existing >= 0) {
                lines[existing] = lines[existing].copy(quantity = (lines[existing].quantity + 1).coerceAtMost(99))
            } else {
                lines.add(Line(chosen, null, 1))
            }
            renderFields()
        }
    }

    private fun pickAssignee() {
        // Without a draft there are no candidates to offer.
        val draft = draft ?: return
        // The heard name's candidates first, then the other members, each once.
        val candidates = (draft.assignee_candidates.orEmpty() + draft.choices?.members.orEmpty())
            .distinctBy { it.id }
        val labels = listOf(getString(R.string.voice_order_nobody)) + candidates.map(::memberLabel)
        // Index 0 is "nobody", so an assignee missing from the list falls back to 0.
        val checked = assignee?.let { current -> candidates.indexOfFirst { it.id == current.id } + 1 } ?: 0
        choose(R.string.voice_order_assignee, labels, checked) { picked ->
            assignee = if (picked == 0) null else candidates[picked - 1]
            renderFields()
        }
    }

    /** Single-choice list; [onPick] gets the picked index. */
    private fun choose(title: Int, labels: List<String>, checked: Int, onPick: (Int) -> Unit) {
        // Tapping an item dismisses the dialog and passes its index; Cancel closes it without
        // calling onPick.
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setSingleChoiceItems(labels.toTypedArray(), checked) { di, which ->
                di.dismiss()
                onPick(which)
            }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    // ---------------------------------------------------------------- create

    private fun create() {
        // The same message covers an empty list and a row whose service is still unpicked.
        if (lines.isEmpty()) {
            toast(getString(R.string.voice_order_service_required))
            return
        }
        if (lines.any { it.service == null }) {
            toast(getString(R.string.voice_order_service_required))
            return
        }

        // Every row has a service at this point, so mapNotNull drops nothing. Blank notes are sent
        // as null, and a null room or assignee is sent as a null id.
        val request = VoiceOrderRequest(
            room_id = room?.id,
            items = lines.mapNotNull { line -> line.service?.let { VoiceOrderLine(it.id, line.quantity) } },
            notes = notesField.text?.toString()?.trim()?.ifEmpty { null },
            assigned_to = assignee?.id,
        )
        // Disabled so repeated taps cannot send a second create request while one is running.
        createButton.isEnabled = false

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val order = withContext(Dispatchers.IO) {
                    ApiClient.get(session).createVoiceOrder(hotelId, request).order
                }
                // The order's number is shown when present, otherwise its id.
                toast(getString(R.string.voice_order_created, order.number ?: order.id))
                // Let the host activity react to the new order before the sheet goes.
                (activity as? BaseActivity)?.onRequestCreated()
                dismiss()
            } catch (e: Exception) {
                // Re-enabled on failure so the user can try again with the same rows.
                createButton.isEnabled = true
                val message = when ((e as? HttpException)?.code()) {
                    403 -> getString(R.string.voice_order_forbidden)
                    429 -> getString(R.string.voice_order_too_many_created)
                    else -> readableApiError(e)
                }
                toast(message)
            }
        }
    }

    // ---------------------------------------------------------------- insets

    /**
     * Pad the sheet's content above the keyboard or the navigation bar,
     * whichever is taller.
     */
    private fun liftAboveKeyboard(content: View) {
        // Captured once, because the listener runs on every inset change. Example: a base of 16 px
        // with a 800 px keyboard and a 48 px bar gives 816 px.
        val base = content.paddingBottom
        // pad *including* the base: assigning here without it would collapse
        // the padding the layout XML gives the card.
        ViewCompat.setOnApplyWindowInsetsListener(content) { v, insets ->
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            v.updatePadding(bottom = base + maxOf(ime, bars))
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    internal fun toast(message: String) {
        // After the fragment is detached there is no context and no toast; the application context
        // lets the toast outlive the sheet.
        Toast.makeText(context?.applicationContext ?: return, message, Toast.LENGTH_LONG).show()
    }

    companion object {
        /**
         * The fragment tag that open uses to find an already shown sheet.
         */
        private const val TAG = "voice_order"

        /** Longest take; recording stops by itself here. */
        private const val MAX_RECORDING_MS = 45_000

        /** Shows the sheet unless one is already open or the state is saved. */
        fun open(activity: AppCompatActivity) {
            val fm = activity.supportFragmentManager
            // Showing a dialog fragment after the state is saved would throw, and an existing tag
            // means a sheet is already up.
            if (fm.isStateSaved || fm.findFragmentByTag(TAG) != null) return
            VoiceOrderSheet().show(fm, TAG)
        }
    }
}
