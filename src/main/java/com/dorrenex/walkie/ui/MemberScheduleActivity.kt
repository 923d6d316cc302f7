/*
 * Loads one member's weekly shift template and auto-connect settings, lets the user edit them, and
 * saves both back to the server. load fetches the template and auto-connect data in parallel,
 * fills days in Monday-to-Sunday order and the channel list, then draws the days, the channel
 * picker and the switching toggle. Every edit changes a DayState and calls renderDays to rebuild
 * all the rows, so the day rows keep no state of their own. save reads days and the widgets,
 * checks that a channel is chosen, sends the template and then the auto-connect request, and
 * closes the screen only when both succeed.
 */
package com.dorrenex.walkie.ui

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope

import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.Channel
import com.dorrenex.walkie.network.SaveTemplateRequest
import com.dorrenex.walkie.network.SetAutoConnectRequest
import com.dorrenex.walkie.network.TemplateDay

import java.text.DateFormatSymbols

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

/**
 * 멤버의 주간 근무 템플릿 + 자동 접속 설정.
 */
class MemberScheduleActivity : BaseActivity() {
    override fun topTitle(): String = getString(R.string.sched_title)
    override fun showBack() = true

    private lateinit var session: SessionStore
    /**
     * Taken from the "hotel_id" extra, falling back to the session's current hotel when the extra
     * is absent.
     */
    private var hotelId = 0
    private var memberId = 0

    /**
     * Day codes run 0 = Sunday to 6 = Saturday, but rows are shown and saved Monday first;
     * renderDays maps a code to its label with code + 1.
     */
    private val dowOrder = listOf(1, 2, 3, 4, 5, 6, 0) // 월~일 (0 = 일요일)

    /** 요일별 편집 상태. start2/end2 가 있으면 2교대 (저녁조 등). */
    private class DayState(
        val dow: Int,
        var work: Boolean,
        var start: String?,
        var end: String?,
        var start2: String? = null,
        var end2: String? = null,
    )
    /**
     * Rebuilt by load, changed in place by the edit callbacks, and read by save; the entries
     * always follow dowOrder.
     */
    private val days = mutableListOf<DayState>()
    private var channels: List<Channel> = emptyList()
    /**
     * Comes from the server. In team mode renderTeamChannel may replace it with the first channel,
     * and save sends it as is; in managed mode save reads the spinner position instead.
     */
    private var selectedChannelId: Int? = null
    /**
     * Set by load from the server. When true the spinner is hidden, the switching toggle is locked
     * off, and save sends null for switching.
     */
    private var teamChannelOnly = false // 팀 전용 채널 모드

    private lateinit var daysContainer: LinearLayout
    private lateinit var autoSwitch: SwitchCompat
    private lateinit var channelSpinner: Spinner
    private lateinit var teamChannelValue: TextView
    private lateinit var teamChannelHint: TextView
    private lateinit var switchingSwitch: SwitchCompat
    private lateinit var switchingHint: TextView
    private lateinit var progress: ProgressBar
    private var memberName = ""

    /**
     * Extras are read before super.onCreate; memberId becomes 0 when the extra is missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        session = SessionStore(this)
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        memberId = intent.getIntExtra(EXTRA_MEMBER_ID, 0)
        memberName = intent.getStringExtra(EXTRA_MEMBER_NAME) ?: ""
        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_member_schedule)

        findViewById<TextView>(R.id.memberName).text = memberName
        daysContainer = findViewById(R.id.daysContainer)
        autoSwitch = findViewById(R.id.autoConnectSwitch)
        channelSpinner = findViewById(R.id.channelSpinner)
        teamChannelValue = findViewById(R.id.teamChannelValue)
        teamChannelHint = findViewById(R.id.teamChannelHint)
        switchingSwitch = findViewById(R.id.switchingSwitch)
        switchingHint = findViewById(R.id.switchingHint)
        progress = findViewById(R.id.progress)
        findViewById<Button>(R.id.saveButton).setOnClickListener { save() }
        load()
    }

    private fun load() {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(session)
                // 템플릿 + 자동접속은 병렬, 채널 목록은 응답 포함값(없으면 fallback)
                val (tpl, auto) = supervisorScope {
                    val tpl = async(Dispatchers.IO) { api.weeklyTemplate(hotelId, memberId).template }
                    val auto = async(Dispatchers.IO) { api.getAutoConnect(hotelId, memberId) }
                    tpl.await() to auto.await()
                }
                val connect = auto.auto_connect
                // Uses the channels bundled with the auto-connect reply when present. Otherwise a
                // separate fetch is made, and its failure becomes an empty list so the rest of the
                // screen still loads.
                val chs = auto.channels ?: withContext(Dispatchers.IO) {
                    try { api.channels(hotelId).channels } catch (e: Exception) { emptyList() }
                }
                teamChannelOnly = auto.team_channel_only
                // A duplicated day_of_week keeps the last entry. A day missing from the template
                // defaults to a work day with no times.
                val byDow = tpl.associateBy { it.day_of_week }
                days.clear()
                for (d in dowOrder) {
                    val existing = byDow[d]
                    days.add(DayState(d,
                        existing?.is_work_day ?: true,
                        existing?.start_time, existing?.end_time,
                        existing?.start_time_2, existing?.end_time_2))
                }
                // All state is assigned before the render calls, because they read these fields.
                channels = chs
                selectedChannelId = connect.channel_id
                autoSwitch.isChecked = connect.enabled
                renderDays()
                renderChannels()
                renderSwitching(auto.channel_switching)
            } catch (e: Exception) {
                Toast.makeText(this@MemberScheduleActivity,
                    readableApiError(e), Toast.LENGTH_LONG).show()
            } finally { progress.visibility = View.GONE }
        }
    }

    /**
     * Drops and rebuilds every row. Each listener captures its DayState, so a pick writes straight
     * into days and then redraws.
     */
    private fun renderDays() {
        daysContainer.removeAllViews()
        // The weekdays array has an empty slot at index 0 and starts at Sunday at index 1, so dow
        // 0 → index 1 (Sunday) and dow 6 → index 7 (Saturday).
        val dowLabels = DateFormatSymbols().weekdays   // ["", Sunday, Monday, ...]
        val dp = resources.displayMetrics.density
        for (ds in days) {
            val holder = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(0, (dp * 8).toInt(), 0, (dp * 8).toInt())
            }
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
            }
            val sw = SwitchCompat(this).apply {
                text = dowLabels[ds.dow + 1]
                isChecked = ds.work
                textSize = 15f
                setTextColor(getColor(R.color.text))
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            }
            val startBtn = timeButton(ds.start) { ds.start = it; renderDays() }
            val endBtn = timeButton(ds.end) { ds.end = it; renderDays() }
            sw.setOnCheckedChangeListener { _, on -> ds.work = on; renderDays() }
            // On an off day the times stay in DayState but cannot be edited; save leaves them out.
            startBtn.isEnabled = ds.work; endBtn.isEnabled = ds.work
            startBtn.alpha = if (ds.work) 1f else 0.4f
            endBtn.alpha = if (ds.work) 1f else 0.4f
            row.addView(sw)
            row.addView(startBtn)
            row.addView(TextView(this).apply {
                text = "–"
                setTextColor(getColor(R.color.text_muted))
                setPadding((dp * 6).toInt(), 0, (dp * 6).toInt(), 0)
            })
            row.addView(endBtn)
            // 종료 <= 시작 → 익일 (자정 넘김, 야간조 등)
            if (ds.work && ds.start != null && ds.end != null &&
                minutesOf(ds.end) <= minutesOf(ds.start)) {
                // Example: start 22:00 (1320) and end 06:00 (360) gives 360 <= 1320, so the
                // next-day label is shown. Equal times also count as the next day.
                row.addView(TextView(this).apply {
                    text = getString(R.string.sched_next_day)
                    setTextColor(getColor(R.color.primary))
                    textSize = 11f
                    setTypeface(typeface, android.graphics.Typeface.BOLD)
                    setPadding((dp * 6).toInt(), 0, 0, 0)
                })
            }
            holder.addView(row)
            // 2교대 파트 (요일×파트 2파트) — 근무일에만 편집
            if (ds.work) holder.addView(buildPart2Row(ds, dp))
            daysContainer.addView(holder)
        }
    }

    /**
     * The second part shows as editable only when both start2 and end2 are set. If either is null,
     * only the "add second part" link appears.
     */
    private fun buildPart2Row(ds: DayState, dp: Float): LinearLayout =
        LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            setPadding((dp * 44).toInt(), (dp * 4).toInt(), 0, 0)   // 스위치 아래 정렬
            if (ds.start2 != null && ds.end2 != null) {
                addView(TextView(this@MemberScheduleActivity).apply {
                    text = getString(R.string.sched_part2_label)
                    setTextColor(getColor(R.color.text_muted))
                    textSize = 12f
                    setPadding(0, 0, (dp * 8).toInt(), 0)
                })
                addView(timeButton(ds.start2) { ds.start2 = it; renderDays() })
                addView(TextView(this@MemberScheduleActivity).apply {
                    text = "–"
                    setTextColor(getColor(R.color.text_muted))
                    setPadding((dp * 6).toInt(), 0, (dp * 6).toInt(), 0)
                })
                addView(timeButton(ds.end2) { ds.end2 = it; renderDays() })
                addView(TextView(this@MemberScheduleActivity).apply {
                    text = "✕"
                    setTextColor(getColor(R.color.error))
                    textSize = 16f
                    setPadding((dp * 12).toInt(), 0, 0, 0)
                    // Clearing both fields makes save send no second part for this day.
                    setOnClickListener {   // 1교대로 전환
                        ds.start2 = null; ds.end2 = null
                        renderDays()
                    }
                })
            } else {
                addView(TextView(this@MemberScheduleActivity).apply {
                    text = getString(R.string.sched_add_part2)
                    setTextColor(getColor(R.color.primary))
                    textSize = 13f
                    setPadding(0, (dp * 6).toInt(), 0, (dp * 6).toInt())
                    setOnClickListener {   // 2교대로 전환: 1파트 종료→18:00 제안
                        // The second part starts where the first part ends, or at 14:00 when the
                        // first part has no end yet.
                        ds.start2 = ds.end ?: "14:00"
                        ds.end2 = "18:00"
                        renderDays()
                    }
                })
            }
        }

    /**
     * The button shows the value, or "--:--" when there is none. The picker opens at that value,
     * or at 09:00 when it is null; unreadable hour and minute parts fall back to 9 and 0. The
     * result is zero-padded 24-hour text, for example 7 and 5 → "07:05". Because onPick redraws,
     * the value captured here is always the current one.
     */
    private fun timeButton(value: String?, onPick: (String) -> Unit): Button =
        Button(this).apply {
            text = value ?: "--:--"
            textSize = 14f
            minHeight = (40 * resources.displayMetrics.density).toInt()
            // TextView's minHeight and View's minimumHeight are separate limits, so both are set.
            minimumHeight = minHeight
            setBackgroundResource(R.drawable.pill)
            // mutate gives this button its own drawable state, so the tint does not reach other
            // views that use the pill background.
            background.mutate().setTint(getColor(R.color.surfaceVariant))
            setTextColor(getColor(R.color.text_secondary))
            setPadding((14 * resources.displayMetrics.density).toInt(), 0,
                (14 * resources.displayMetrics.density).toInt(), 0)
            setOnClickListener {
                val parts = (value ?: "09:00").split(":")
                val h = parts.getOrNull(0)?.toIntOrNull() ?: 9
                val m = parts.getOrNull(1)?.toIntOrNull() ?: 0
                TimePickerDialog(this@MemberScheduleActivity, { _, hh, mm ->
                    onPick("%02d:%02d".format(hh, mm))
                }, h, m, true).show()
            }
        }

    /** "22:00" → 1320 (분). 종료<시작 판정용. */
    private fun minutesOf(hhmm: String?): Int {
        // Null gives 0, and an unreadable part counts as 0; "7:5" → 425.
        if (hhmm == null) return 0
        val parts = hhmm.split(":")
        return (parts.getOrNull(0)?.toIntOrNull() ?: 0) * 60 + (parts.getOrNull(1)?.toIntOrNull() ?: 0)
    }

    /**
     * Position 0 is the "no channel" label and channel i sits at position i + 1. For example,
     * selectedChannelId matching channels[2] → selection 3; no match or null → 0.
     */
    private fun renderChannels() {
        if (teamChannelOnly) { renderTeamChannel(); return }
        val labels = mutableListOf(getString(R.string.sched_no_channel))
        labels.addAll(channels.map { it.name })
        channelSpinner.adapter = ArrayAdapter(this,
            android.R.layout.simple_spinner_dropdown_item, labels)
        val idx = channels.indexOfFirst { it.id == selectedChannelId }
        channelSpinner.setSelection(if (idx >= 0) idx + 1 else 0)
    }

    /** 직원: 자기 팀 전용 채널 1개를 고정 표시 (선택 UI 없음) */
    private fun renderTeamChannel() {
        // Uses the channel the server selected, otherwise the first one. The choice is written
        // back to selectedChannelId so save sends it; an empty list (its fetch failed) keeps the
        // stored id for save and shows the warning text.
        val ch = channels.firstOrNull { it.id == selectedChannelId } ?: channels.firstOrNull()
        selectedChannelId = ch?.id ?: selectedChannelId
        channelSpinner.visibility = View.GONE
        teamChannelValue.visibility = View.VISIBLE
        teamChannelHint.visibility = View.VISIBLE
        teamChannelValue.text = ch?.name ?: getString(R.string.team_no_channel)
        teamChannelValue.setTextColor(getColor(
            if (ch != null) R.color.text else R.color.warning))
        teamChannelHint.setText(if (ch != null) R.string.sched_team_channel_hint
            else R.string.sched_no_team_channel_hint)
    }

    private fun renderSwitching(allowed: Boolean) {
        // 팀 전용 모드는 교차 전환 강제 OFF (잠금)
        switchingSwitch.isChecked = allowed && !teamChannelOnly
        // A locked toggle matches save, which sends null for switching in team mode.
        switchingSwitch.isEnabled = !teamChannelOnly
        switchingSwitch.alpha = if (teamChannelOnly) 0.5f else 1f
        switchingHint.setText(
            if (teamChannelOnly) R.string.sched_switching_staff_hint
            else R.string.sched_switching_hint)
    }

    private fun save() {
        // Until a load has succeeded there is no template or setting to send: saving then would
        // wipe the stored ones.
        if (days.isEmpty()) return
        val payload = days.map {
            // A second part is sent only for a work day that has both start2 and end2. Off days
            // send null for all times but keep is_work_day false.
            val two = it.work && it.start2 != null && it.end2 != null
            TemplateDay(
                day_of_week = it.dow, is_work_day = it.work,
                start_time = if (it.work) it.start else null,
                end_time = if (it.work) it.end else null,
                start_time_2 = if (two) it.start2 else null,
                end_time_2 = if (two) it.end2 else null
            )
        }
        val pos = channelSpinner.selectedItemPosition
        // Reverses the position mapping of renderChannels: position 0, or -1 when nothing is
        // selected, gives null.
        val channelId = when {
            teamChannelOnly -> selectedChannelId          // 팀 전용 채널 고정
            // No channel list (its fetch failed): the stored channel is kept.
            channels.isEmpty() -> selectedChannelId
            pos <= 0 -> null
            else -> channels.getOrNull(pos - 1)?.id
        }
        val enabled = autoSwitch.isChecked
        // In managed mode, auto-connect needs a channel. In team mode the check is skipped even
        // when no team channel exists.
        if (enabled && channelId == null && !teamChannelOnly) {
            Toast.makeText(this, getString(R.string.sched_pick_channel), Toast.LENGTH_LONG).show()
            return
        }
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                // The requests run one after the other. If setAutoConnect fails, the template has
                // already been stored, and the error toast is shown.
                withContext(Dispatchers.IO) {
                    val api = ApiClient.get(session)
                    api.saveWeeklyTemplate(hotelId, memberId, SaveTemplateRequest(payload))
                    api.setAutoConnect(hotelId, memberId, SetAutoConnectRequest(
                        enabled, channelId,
                        // 팀 전용은 null, 관리형은 스위치 값
                        if (teamChannelOnly) null else switchingSwitch.isChecked))
                }
                Toast.makeText(this@MemberScheduleActivity, getString(R.string.saved_ok),
                    Toast.LENGTH_SHORT).show()
                // The progress bar is hidden only on failure, because the activity closes on
                // success.
                finish()
            } catch (e: Exception) {
                progress.visibility = View.GONE
                Toast.makeText(this@MemberScheduleActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Intent extra keys for the member; the hotel uses the literal "hotel_id" key read in
     * onCreate.
     */
    companion object {
        const val EXTRA_MEMBER_ID = "member_id"
        const val EXTRA_MEMBER_NAME = "member_name"
    }
}
