/*
 * Builds the screen for declaring an urgence to one or more hotels. loadData fetches the hotels
 * and, for each hotel with other active users, adds a header, an "all here" checkbox and one
 * checkbox per member to hotelsContainer. Every checkbox change runs onSelectionChanged. With one
 * hotel selected it shows that hotel's predefined situations. With several it hides them and shows
 * that a voice note is required. A press-and-hold voice note of up to 60 s is kept in
 * recordedFile. declare then sends one multipart request per selected hotel and finishes only when
 * every request succeeds.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
import android.graphics.Typeface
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
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.HotelUser
import com.dorrenex.walkie.network.UrgenceSituation

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Déclarer une urgence :
 *  - cocher des destinataires (1 ou plusieurs contacts / "Tous ici" par hôtel) ;
 *  - mode VOCAL : enregistrer une note (obligatoire si plusieurs hôtels sont cochés) ;
 *  - mode TEXTUEL : choisir une situation prédéfinie (seulement si un seul hôtel est coché).
 * La déclaration part vers chaque hôtel coché.
 */
class UrgenceDeclareActivity : BaseActivity() {

    private lateinit var session: SessionStore
    private lateinit var hotelsContainer: ViewGroup
    private lateinit var noMembers: TextView
    private lateinit var situationSection: View
    private lateinit var situationsGroup: RadioGroup
    private lateinit var noSituations: TextView
    private lateinit var voiceRequiredHint: TextView
    private lateinit var recordButton: ImageButton
    private lateinit var recordHint: TextView
    private lateinit var declareButton: Button
    private lateinit var progress: ProgressBar
    private lateinit var reminderSpinner: Spinner

    // Rappel en minutes, indexé par la position du sélecteur.
    private val reminderMinutes = listOf(0, 1, 2, 5, 10, 15)

    /**
     * Pairs a hotel with its checkboxes. The checkbox states are the only record of the selection,
     * and they are read again on each use.
     */
    private class HotelGroup(
        val hotelId: Int,
        val hotelName: String,
        val allCheck: CheckBox,
        val memberChecks: List<CheckBox>,
    ) {
        val hasSelection: Boolean get() = allCheck.isChecked || memberChecks.any { it.isChecked }
        // Relies on each member checkbox tag holding the user id as an Int, which addHotelGroup
        // sets.
        val selectedMemberIds: List<Int> get() = memberChecks.filter { it.isChecked }.map { it.tag as Int }
    }

    /**
     * Kept in the same order as the views added to hotelsContainer, and cleared with them on every
     * load.
     */
    private val groups = mutableListOf<HotelGroup>()
    private var situationsByHotel: Map<Int, List<UrgenceSituation>> = emptyMap()
    // The hotel whose situations are shown, so a member check in that hotel keeps the pick.
    private var situationsHotelId: Int? = null

    private lateinit var recorder: VoiceRecorder
    /**
     * The recording flag makes repeated start and finish calls no-ops, so a finish from the 60 s
     * timer followed by a finish on ACTION_UP stops the recorder only once.
     */
    private var recording = false
    private var recStart = 0L
    internal var recordedFile: File? = null
    /**
     * recordedFile and recordedMs are set together in finishRecording and are both read by
     * declare.
     */
    internal var recordedMs = 0

    private val timerHandler = Handler(Looper.getMainLooper())
    private val timerTick = object : Runnable {
        override fun run() {
            // Elapsed whole seconds since recStart, shown as minutes and seconds. For example, 75
            // s shows as 1 and 15.
            val s = ((System.currentTimeMillis() - recStart) / 1000).toInt()
            recordHint.text = getString(R.string.recording_fmt, s / 60, s % 60)
            // Polls every 250 ms and ends the recording by itself once 60 s have passed.
            if (s >= 60) finishRecording() else timerHandler.postDelayed(this, 250)
        }
    }

    override fun showBack() = true
    override fun topTitle(): String = getString(R.string.nav_urgence)
    override fun topSubtitle(): String? = null

    override fun configureAction(action: ImageButton) {
        // The edit action is shown only to users who can manage the hotel. It opens the situation
        // editor for the current hotel.
        if (!SessionStore(this).canManageHotel) { action.visibility = View.GONE; return }
        action.setImageResource(R.drawable.ic_edit)
        action.contentDescription = getString(R.string.action_edit)
        action.visibility = View.VISIBLE
        action.setOnClickListener { startActivity(Intent(this, UrgenceSituationsActivity::class.java).putExtra("hotel_id", session.currentHotelId)) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // session is set before super.onCreate, so it is already initialized if an override is
        // called during the base setup. The edit action's click listener reads it, and a lateinit
        // read before assignment would throw.
        session = SessionStore(this)
        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_urgence_declare)

        hotelsContainer = findViewById(R.id.hotelsContainer)
        noMembers = findViewById(R.id.noMembers)
        situationSection = findViewById(R.id.situationSection)
        situationsGroup = findViewById(R.id.situationsGroup)
        noSituations = findViewById(R.id.noSituations)
        voiceRequiredHint = findViewById(R.id.voiceRequiredHint)
        recordButton = findViewById(R.id.recordButton)
        recordHint = findViewById(R.id.recordHint)
        declareButton = findViewById(R.id.declareButton)
        progress = findViewById(R.id.progress)
        reminderSpinner = findViewById(R.id.reminderSpinner)
        recorder = VoiceRecorder(this)

        // Listeners are attached only after every view and the recorder are bound, because the
        // touch handler uses recorder, recordHint and recordButton.
        setupRecordButton()
        declareButton.setOnClickListener { declare() }

        loadData()
    }

    // ---------- Chargement ----------

    private fun loadData() {
        // The progress bar stays visible until the hotel loop ends, or until the hotel list fails.
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            val api = ApiClient.get(session)
            // A failure of the hotel list aborts the whole load with a toast. Failures for a
            // single hotel further down only turn into empty lists.
            val myHotels = try { withContext(Dispatchers.IO) { api.hotels().hotels } } catch (e: Exception) {
                Toast.makeText(this@UrgenceDeclareActivity, "Hotels: ${readableApiError(e)}", Toast.LENGTH_LONG).show()
                progress.visibility = View.GONE; return@launch }
            val sitsMap = mutableMapOf<Int, List<UrgenceSituation>>()
            // Clearing first means a reload does not duplicate groups or views.
            groups.clear(); hotelsContainer.removeAllViews()
            for (h in myHotels) {
                val users: List<HotelUser> = try {
                    withContext(Dispatchers.IO) { api.hotelUsers(h.id).users }
                        .filter { it.is_active && it.id != session.userId }
                } catch (_: Exception) { emptyList() }
                // A hotel with no active user other than the current one gets no group and no
                // situations entry, so it cannot be targeted.
                if (users.isEmpty()) continue
                val sits = try {
                    // If situations fail to load, the hotel still gets its group, and
                    // renderSituations shows the noSituations message for it.
                    withContext(Dispatchers.IO) { api.urgenceSituations(h.id, currentLang(this@UrgenceDeclareActivity)).situations }
                } catch (_: Exception) { emptyList() }
                sitsMap[h.id] = sits
                addHotelGroup(h.id, h.name, users)
            }
            situationsByHotel = sitsMap
            // onSelectionChanged re-renders only when the hotel id differs from situationsHotelId,
            // so the id is reset to force the first render.
            situationsHotelId = null   // so the call below shows the loaded situations
            noMembers.visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
            onSelectionChanged()
            progress.visibility = View.GONE
        }
    }

    private fun addHotelGroup(hotelId: Int, name: String, users: List<HotelUser>) {
        // Each hotel adds three kinds of views in order: a bold header, the "all here" checkbox,
        // then the member checkboxes.
        val header = TextView(this).apply { text = name; setTypeface(typeface, Typeface.BOLD); textSize = 15f
            setTextColor(resources.getColor(R.color.primary, theme)); setPadding(0, 20, 0, 4) }
        hotelsContainer.addView(header)

        val allCheck = CheckBox(this).apply { text = getString(R.string.urgence_alert_here); textSize = 14f
            setTextColor(resources.getColor(R.color.text, theme)); setPadding(8, 8, 8, 8) }
        hotelsContainer.addView(allCheck)

        val memberChecks = users.map { u ->
            CheckBox(this).apply { text = u.name; tag = u.id; textSize = 15f
                setTextColor(resources.getColor(R.color.text, theme)); setPadding(28, 8, 8, 8)
                setOnCheckedChangeListener { _, _ -> onSelectionChanged() } }
        }
        // Checking "all" unchecks and disables every member, and each uncheck also fires
        // onSelectionChanged. Unchecking "all" re-enables the members but does not restore earlier
        // picks.
        allCheck.setOnCheckedChangeListener { _, checked ->
            memberChecks.forEach { it.isEnabled = !checked; if (checked) it.isChecked = false }
            onSelectionChanged()
        }
        memberChecks.forEach { hotelsContainer.addView(it) }
        groups.add(HotelGroup(hotelId, name, allCheck, memberChecks))
    }

    /**
     * Un seul hôtel coché : choix possible d'une situation prédéfinie.
     * Plusieurs hôtels cochés : un message vocal est requis.
     */
    private fun onSelectionChanged() {
        // The number of hotels with a selection picks the mode. With 0, both the situations and
        // the hint are hidden. With 1, that hotel's situations are shown. With 2 or more, the
        // situations are hidden and the voice hint is shown.
        val selected = groups.filter { it.hasSelection }
        val singleTarget = selected.size == 1
        if (singleTarget) {
            // Re-rendering only when the hotel changes keeps the chosen radio button while members
            // of the same hotel are toggled.
            if (situationsHotelId != selected[0].hotelId) renderSituations(situationsByHotel[selected[0].hotelId].orEmpty())
            situationsHotelId = selected[0].hotelId
            situationSection.visibility = View.VISIBLE
            voiceRequiredHint.visibility = View.GONE
        } else {
            // Clearing the check stops a situation picked for a single hotel from lingering once
            // several hotels are selected.
            situationsGroup.clearCheck()      // pas de texte prédéfini à plusieurs
            situationsHotelId = null
            situationSection.visibility = View.GONE
            // Plusieurs hôtels : indique que le vocal est obligatoire.
            voiceRequiredHint.visibility = if (selected.size > 1) View.VISIBLE else View.GONE
        }
    }

    private fun renderSituations(sits: List<UrgenceSituation>) {
        situationsGroup.removeAllViews()
        noSituations.visibility = if (sits.isEmpty()) View.VISIBLE else View.GONE
        for (s in sits) {
            val rb = RadioButton(this).apply {
                // A generated id lets the RadioGroup track the checked button, so declare can find
                // it through checkedRadioButtonId.
                id = View.generateViewId()
                // A situation with no title is labelled with its id instead.
                text = s.title ?: "#${s.id}"
                tag = s.id
                textSize = 15f
                setTextColor(resources.getColor(R.color.text, theme))
                setPadding(8, 16, 8, 16)
            }
            situationsGroup.addView(rb)
        }
    }

    // ---------- Vocal ----------

    private fun setupRecordButton() {
        // ACTION_DOWN starts the recording and ACTION_UP or ACTION_CANCEL finishes it. The events
        // are consumed, so the button never receives a normal click.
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
        // Each new recording deletes the previous file first, so at most one note is kept.
        recordedFile?.delete(); recordedFile = null
        // If the recorder fails to start, a toast is shown and the flag and timer stay untouched.
        if (!recorder.start()) { Toast.makeText(this, getString(R.string.action_failed), Toast.LENGTH_SHORT).show(); return }
        recording = true; recStart = System.currentTimeMillis()
        recordButton.setBackgroundResource(R.drawable.record_button_active)
        timerHandler.post(timerTick)
    }

    private fun finishRecording() {
        if (!recording) return
        recording = false; timerHandler.removeCallbacks(timerTick)
        recordButton.setBackgroundResource(R.drawable.record_button)
        val r = recorder.stop()
        // A failed stop restores the hold-to-record hint. recordedFile stays null because
        // startRecording already cleared it.
        if (r == null) { recordHint.text = getString(R.string.hold_to_record); return }
        recordedFile = r.first; recordedMs = r.second
        // For example, recordedMs of 65400 gives s = 65, shown as 1:05.
        val s = recordedMs / 1000
        recordHint.text = getString(R.string.urgence_voice_recorded, s / 60, s % 60)
    }

    // ---------- Déclaration ----------

    private fun declare() {
        // Reads the same selection rule as onSelectionChanged, so the mode on screen matches what
        // is sent.
        val target = groups.filter { it.hasSelection }
        if (target.isEmpty()) {
            Toast.makeText(this, getString(R.string.urgence_need_targets), Toast.LENGTH_LONG).show(); return
        }
        val hasVoice = recordedFile != null
        val singleTarget = target.size == 1
        // Texte prédéfini : seulement à UNE cible. Sinon c'est obligatoirement audio.
        val situationId = if (singleTarget)
            // A situation is used only for a single hotel. With no radio checked the id is -1, the
            // lookup finds no view, and situationId is null.
            situationsGroup.findViewById<RadioButton>(situationsGroup.checkedRadioButtonId)?.tag as? Int
        else null
        // Either a situation or a voice note is required. For example, two hotels with no
        // recording show the multi-needs-voice message.
        if (situationId == null && !hasVoice) {
            val msg = if (singleTarget) R.string.urgence_need_content else R.string.urgence_multi_needs_voice
            Toast.makeText(this, getString(msg), Toast.LENGTH_LONG).show(); return
        }
        val reminderMin = reminderMinutes.getOrElse(reminderSpinner.selectedItemPosition) { 0 }

        // Disabling the button stops a second tap from starting another send while this one runs.
        progress.visibility = View.VISIBLE; declareButton.isEnabled = false
        lifecycleScope.launch {
            // Un envoi par hôtel coché.
            var ok = 0; var lastError: String? = null
            // Hotels are sent one after another. A failure is recorded and the loop moves on to
            // the next hotel.
            for (g in target) {
                try {
                    withContext(Dispatchers.IO) {
                        val api = ApiClient.get(session)
                        val tb = "text/plain".toMediaType()
                        val situationBody = situationId?.toString()?.toRequestBody(tb)
                        // "1" means the whole hotel. In that case no target_ids[] parts are sent.
                        val allBody = (if (g.allCheck.isChecked) "1" else "0").toRequestBody(tb)
                        val durBody = if (hasVoice) recordedMs.toString().toRequestBody(tb) else null
                        val remindBody = if (reminderMin > 0) reminderMin.toString().toRequestBody(tb) else null
                        val targets = if (g.allCheck.isChecked) emptyList<MultipartBody.Part>()
                        else g.selectedMemberIds.map { MultipartBody.Part.createFormData("target_ids[]", it.toString()) }
                        // The same audio file is attached to the request for every hotel.
                        val audio = recordedFile?.let {
                            MultipartBody.Part.createFormData("audio", it.name, it.asRequestBody("audio/mp4".toMediaType()))
                        }
                        api.declareUrgence(g.hotelId, situationBody, allBody, durBody, targets, audio, reminderInterval = remindBody)
                    }
                    ok++
                    // An accepted hotel is unchecked, so a retry goes only to the hotels that failed.
                    g.allCheck.isChecked = false; g.memberChecks.forEach { it.isChecked = false }
                } catch (e: Exception) { lastError = readableApiError(e) }
            }
            progress.visibility = View.GONE
            // A partial failure keeps the voice note for the retry.
            if (ok == target.size) recordedFile?.delete()
            if (ok == target.size) {
                Toast.makeText(this@UrgenceDeclareActivity, getString(R.string.urgence_declared_ok), Toast.LENGTH_LONG).show()
                finish()
            } else {
                declareButton.isEnabled = true
                // For example, 1 success out of 3 shows 1 and 3. Only the last error message is
                // appended.
                Toast.makeText(this@UrgenceDeclareActivity,
                    getString(R.string.urgence_sent_partial, ok, target.size) + " — ${lastError ?: ""}",
                    Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onDestroy() {
        // Stops the timer and cancels any recording in progress when the screen is destroyed.
        timerHandler.removeCallbacks(timerTick); recorder.cancel(); super.onDestroy()
    }
}
