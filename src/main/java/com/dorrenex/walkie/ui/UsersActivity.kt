/*
 * Shows a hotel's staff either as one alphabetical list or grouped by team, and lets managers
 * create, edit and delete teams and move staff between them. Each onResume calls loadData, which
 * fetches users and teams together and stores them in users and teams; render then builds the
 * filter chips and hands the matching rows to one of two adapters. Moving a member, a team
 * create/edit/delete, and an account status change each run their network call on the IO
 * dispatcher and then call loadData again. Contact edits are instead patched into both lists
 * locally. The filter and collapse state are kept only in this activity's fields.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.HotelUser
import com.dorrenex.walkie.network.ManagedChannel
import com.dorrenex.walkie.network.TeamCreateRequest
import com.dorrenex.walkie.network.TeamEditRequest
import com.dorrenex.walkie.network.TeamGroup
import com.dorrenex.walkie.network.TeamManager
import com.dorrenex.walkie.network.TeamMember
import com.dorrenex.walkie.network.UserContact
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

/** Manages hotel staff AND the teams they belong to. */
class UsersActivity : BaseActivity() {
    /**
     * ALPHA shows every user sorted by name through usersAdapter; BY_TEAM shows team headers with
     * members through teamAdapter.
     */
    private enum class Filter { ALPHA, BY_TEAM }

    private lateinit var progress: ProgressBar
    private lateinit var list: RecyclerView
    private lateinit var empty: TextView
    private lateinit var filterChips: LinearLayout

    /**
     * Lateinit, so it must be assigned before anything reads it; onCreate sets it before calling
     * super.onCreate, and configureAction reads canManageHotel from it.
     */
    internal lateinit var session: SessionStore
    /**
     * Taken from the "hotel_id" intent extra, falling back to the session's current hotel; it is
     * sent with every team call and passed on to the edit screen.
     */
    internal var hotelId = 0
    /**
     * Replaced as a whole by each load and by applyContacts, never changed in place.
     */
    private var users: List<HotelUser> = emptyList()
    /**
     * Also read by pickManager, to find managers already leading a team, and by onMoveMember, to
     * list the targets.
     */
    internal var teams: List<TeamGroup> = emptyList()
    /**
     * Starts at ALPHA; runTeamCall switches it to BY_TEAM so the changed team is visible after the
     * reload.
     */
    private var filter = Filter.ALPHA

    // Keys of team groups the user collapsed in "by team" view. UNASSIGNED_KEY denotes
    // the trailing "Unassigned" group.
    private val collapsed = mutableSetOf<Int>()

    private lateinit var usersAdapter: UsersAdapter
    private lateinit var teamAdapter: TeamGroupedAdapter

    override fun topTitle() = getString(R.string.opt_teams)

    /**
     * Non-managers get the action button hidden and no click listener at all.
     */
    override fun configureAction(action: ImageButton) {
        if (!session.canManageHotel) {
            action.visibility = View.GONE
            return
        }
        action.setImageResource(R.drawable.ic_add)
        action.contentDescription = getString(R.string.action_add)
        action.visibility = View.VISIBLE
        action.setOnClickListener { showAddMenu(it) }
    }

    // One "+" covers both creating staff and creating teams.
    private fun showAddMenu(anchor: View) {
        // Both items share group 0; the order arguments 0 and 1 put "add member" above "new team".
        val popup = PopupMenu(this, anchor)
        popup.menu.add(0, MENU_ADD_MEMBER, 0, getString(R.string.team_add_member))
        popup.menu.add(0, MENU_ADD_TEAM, 1, getString(R.string.team_new))
        popup.setOnMenuItemClickListener {
            when (it.itemId) {
                // No "user_json" extra is added, which is how UserEditActivity is opened for a new
                // user rather than an edit.
                MENU_ADD_MEMBER -> startActivity(
                    Intent(this, UserEditActivity::class.java).putExtra("hotel_id", hotelId)
                )
                MENU_ADD_TEAM -> promptCreateTeam(null)
            }
            // Returning true marks the click as handled for every item, including ids that match
            // neither branch.
            true
        }
        popup.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate: session is lateinit, so any read of it before this line
        // would throw.
        session = SessionStore(this)
        // hotelId must be set here, before the adapters or any team call use it.
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)

        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_users)

        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        empty.text = getString(R.string.no_users)
        filterChips = findViewById(R.id.filterChips)
        list = findViewById(R.id.list)
        list.layoutManager = LinearLayoutManager(this)

        // Read once, so the callbacks wired into both adapters stay fixed for this activity
        // instance; for non-managers the manage-only callbacks are null.
        val manage = session.canManageHotel
        usersAdapter = UsersAdapter(
            onClick = { if (manage) openEdit(it) },
            onQr = if (manage) ::showLoginQr else null,
            onToggle = if (manage) ::confirmToggle else null,
            onContacts = { showContacts(it.id, it.name, it.contacts.orEmpty()) }
        )
        // onToggle and onContacts are wired for everyone; moving members and the team menu are
        // only wired for managers.
        teamAdapter = TeamGroupedAdapter(
            onToggle = ::toggleCollapse,
            onMove = if (manage) ::onMoveMember else null,
            onContacts = { showContacts(it.id, it.name.orEmpty(), it.contacts.orEmpty()) },
            onTeamMenu = if (manage) ::showTeamMenu else null
        )
    }

    /**
     * Reloads on every resume, so returning from UserEditActivity shows its changes.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    private fun loadData() {
        progress.visibility = View.VISIBLE
        empty.visibility = View.GONE
        // The progress bar is hidden in finally, so it clears on both success and failure.
        lifecycleScope.launch {
            try {
                // supervisorScope passes this coroutine scope to UsersLoader.load; if load throws,
                // the exception reaches the catch below and users and teams keep their old values.
                val (fetchedUsers, fetchedTeams) = supervisorScope { UsersLoader(this@UsersActivity).load(this) }
                users = fetchedUsers
                teams = fetchedTeams
                render()
            } catch (e: Exception) {
                // On failure the empty view is reused to show the error text instead of a separate
                // error view.
                empty.text = getString(R.string.failed_users)
                empty.visibility = View.VISIBLE
            } finally {
                progress.visibility = View.GONE
            }
        }
    }

    /**
     * Chips are rebuilt on every render so their colours follow the current filter.
     */
    private fun render() {
        buildFilterChips()
        if (filter == Filter.ALPHA) renderAlpha() else renderByTeam()
    }

    private fun renderAlpha() {
        // Only this view sorts; the by-team view keeps the server's member order.
        val sorted = users.sortedBy { it.name }
        // The adapter is swapped on each render because the two views use different row types.
        list.adapter = usersAdapter
        usersAdapter.submit(sorted)
        empty.visibility = if (sorted.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun renderByTeam() {
        val items = buildTeamRows()
        list.adapter = teamAdapter
        teamAdapter.submit(items)
        empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Flatten teams + the unassigned group into header/member rows, honoring collapse state. */
    private fun buildTeamRows(): List<TeamListItem> {
        // The set of user ids that appear in any team, used to find who is unassigned.
        val assignedIds = teams.flatMap { t -> t.members.map { it.id } }.toSet()
        // Only active users count as unassigned; inactive members still appear under their team,
        // because team rows come from team.members. Example: team A has users 1 and 2, and users 3
        // (active) and 4 (inactive) are in no team, so unassigned is just [3].
        val unassigned = users.filter { it.is_active && it.id !in assignedIds }

        val rows = mutableListOf<TeamListItem>()
        for (team in teams) {
            val isCollapsed = team.id in collapsed
            // The channel label has three cases: none, active (name only), or inactive (name
            // wrapped in the inactive string).
            val ch = team.communication_channel
            val chLabel = when {
                ch == null -> getString(R.string.team_no_channel)
                ch.is_active -> getString(R.string.team_channel_is, ch.name.orEmpty())
                else -> getString(R.string.team_channel_inactive, ch.name.orEmpty())
            }
            // The member count is always the full team size, even when collapsed; the last
            // argument flags a team with no channel or an inactive one.
            rows += TeamListItem.Header(team.id, team.name, team.members.size, isCollapsed, chLabel, ch == null || !ch.is_active)
            // Member rows carry their team id so a move knows where the member is coming from.
            if (!isCollapsed) team.members.forEach { rows += TeamListItem.Member(it, team.id) }
        }
        // The unassigned group uses UNASSIGNED_KEY (-1) in the same collapsed set as the team ids.
        val unCollapsed = UNASSIGNED_KEY in collapsed
        // Only managers see the no-radio note on the unassigned group.
        val noRadioWarn = if (session.canManageHotel) getString(R.string.unassigned_no_radio) else null
        // The unassigned header is always added, even when no one is unassigned.
        rows += TeamListItem.Header(UNASSIGNED_KEY, getString(R.string.unassigned), unassigned.size, unCollapsed, noRadioWarn)
        if (!unCollapsed) unassigned.forEach {
            // HotelUser is converted to the TeamMember shape the team adapter expects; a null team
            // id marks the member as unassigned.
            rows += TeamListItem.Member(TeamMember(it.id, it.name, it.email, it.contacts, it.can_manage_contacts), null)
        }
        return rows
    }

    /**
     * remove returns false when the key was absent, so this adds it instead. Example: tapping team
     * 7 once collapses it, and tapping again removes 7 and expands it.
     */
    private fun toggleCollapse(key: Int) {
        if (!collapsed.remove(key)) collapsed.add(key)
        renderByTeam()
    }

    /** Move a member to another team, or unassign. */
    private fun onMoveMember(member: TeamMember, currentTeamId: Int?) {
        // Each pair is a label and a target team id; a null id means unassign.
        val targets = mutableListOf<Pair<String, Int?>>()
        // An unassigned member is offered every team; an assigned one every team except its own.
        for (t in teams) if (currentTeamId == null || t.id != currentTeamId) targets += t.name to t.id
        // Only an assigned member can be unassigned.
        if (currentTeamId != null) targets += getString(R.string.unassign) to null
        // The list is empty only when the member is unassigned and there are no teams, so no
        // dialog is shown.
        if (targets.isEmpty()) return

        AlertDialog.Builder(this)
            .setTitle(getString(R.string.move_to))
            .setItems(targets.map { it.first }.toTypedArray()) { _, which ->
                moveMember(member.id, currentTeamId, targets[which].second)
            }
            .show()
    }

    private fun moveMember(userId: Int, fromTeamId: Int?, toTeamId: Int?) {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                // MoveMemberCall is built with the source team, target team and user, then
                // invoked; both team ids can be null.
                withContext(Dispatchers.IO) { MoveMemberCall(this@UsersActivity, fromTeamId, toTeamId, userId)() }
                // On success, progress is hidden by loadData's finally block.
                loadData()
            } catch (e: Exception) {
                // Only the failure path hides progress here, because loadData is not reached.
                progress.visibility = View.GONE
                Toast.makeText(this@UsersActivity, getString(R.string.action_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** Dialog to create or edit a team: name, manager, channel (optional). */
    private fun promptCreateTeam(existing: TeamGroup? = null) {
        val view = layoutInflater.inflate(R.layout.dialog_team_edit, null)
        val nameField = view.findViewById<EditText>(R.id.teamName)
        val managerView = view.findViewById<TextView>(R.id.teamManager)
        val channelView = view.findViewById<TextView>(R.id.teamChannel)

        // These hold the current picks for the open dialog and start from the team being edited,
        // if any.
        var managerId: Int? = existing?.manager?.id
        var channelId: Int? = existing?.communication_channel?.id

        nameField.setText(existing?.name.orEmpty())
        managerView.text = existing?.manager?.name ?: getString(R.string.team_pick_manager)
        channelView.text = existing?.communication_channel?.let { channelLabel(it.name, it.is_active) } ?: getString(R.string.team_no_channel)

        // The positive button gets a null listener here; its real listener is set in onShow, so a
        // tap does not dismiss the dialog by default.
        val dialog = AlertDialog.Builder(this)
            .setTitle(getString(if (existing == null) R.string.team_new else R.string.team_edit))
            .setView(view)
            .setPositiveButton(getString(if (existing == null) R.string.action_create else R.string.action_save), null)
            .setNegativeButton(getString(R.string.action_cancel), null)
            .create()

        // getButton returns null before the dialog is shown, hence the safe call; confirm needs a
        // non-blank name and a chosen manager.
        fun refreshConfirm() {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled =
                nameField.text.toString().isNotBlank() && managerId != null
        }

        // The id of the team being edited is passed so that its own manager is not filtered out of
        // the choices.
        managerView.setOnClickListener { pickManager(existing?.id) { picked -> managerId = picked.id; managerView.text = picked.name ?: picked.email ?: ""; refreshConfirm() } }
        // Choosing "no channel" sets channelId to null; the confirm button does not depend on the
        // channel.
        channelView.setOnClickListener { pickChannel { picked -> channelId = picked?.id; channelView.text = picked?.let { channelLabel(it.name, it.is_active) } ?: getString(R.string.team_no_channel) } }

        // The watcher is added after setText, so the prefill does not trigger it; later edits
        // re-check the confirm button.
        nameField.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = refreshConfirm()
        })
        // The listener is set after show, when the button exists; refreshConfirm disables it at
        // once for a new team, which has no manager yet.
        dialog.setOnShowListener {
            refreshConfirm()
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val name = nameField.text.toString().trim()
                // This guard stops the submit and leaves the dialog open if no manager is set.
                val mgr = managerId ?: return@setOnClickListener
                dialog.dismiss()
                // The dialog is dismissed before the call, so a failure is reported only by
                // runTeamCall's toast.
                if (existing == null) createTeam(name, mgr, channelId) else editTeam(existing.id, name, mgr, channelId)
            }
        }
        dialog.show()
    }

    /** Pick a manager, excluding ones already leading another team. */
    private fun pickManager(editingTeamId: Int?, onPick: (TeamManager) -> Unit) {
        lifecycleScope.launch {
            val managers = try {
                // A failed fetch becomes an empty list, so the fallback below is used instead of
                // an error.
                withContext(Dispatchers.IO) { fetchAvailableManagers(editingTeamId) }
            } catch (e: Exception) { emptyList() }

            // Hide managers already leading another team.
            val leading = teams.filter { it.id != editingTeamId }.mapNotNull { it.manager?.id }.toSet()

            // Fallback if the endpoint returns empty/fails: managerial roles from the hotel staff list.
            val source = managers.ifEmpty {
                // Role names must match MANAGER_ROLES exactly; inactive users are left out.
                users.filter { it.is_active && it.role in MANAGER_ROLES }
                    .map { TeamManager(it.id, it.name, it.email) }
            }
            val options = source.filter { it.id !in leading }

            if (options.isEmpty()) {
                Toast.makeText(this@UsersActivity, getString(R.string.team_no_managers), Toast.LENGTH_LONG).show()
                return@launch
            }
            // Falls back from name to email to an empty label.
            val labels = options.map { it.name ?: it.email ?: "" }.toTypedArray()
            AlertDialog.Builder(this@UsersActivity)
                .setTitle(getString(R.string.team_manager))
                .setItems(labels) { _, which -> onPick(options[which]) }
                .show()
        }
    }

    /** Pick a channel for the team, or none. */
    private fun pickChannel(onPick: (ManagedChannel?) -> Unit) {
        lifecycleScope.launch {
            // Unlike pickManager, a failed channel fetch stops the picker and shows the API error.
            val channels = try {
                withContext(Dispatchers.IO) { ChannelsLoader(this@UsersActivity).load() }
            } catch (e: Exception) {
                Toast.makeText(this@UsersActivity, readableApiError(e), Toast.LENGTH_LONG).show()
                return@launch
            }
            // Index 0 is the "no channel" entry, so channel rows are shifted by one.
            val labels = (listOf(getString(R.string.team_no_channel)) +
                    channels.map { channelLabel(it.name, it.is_active) }).toTypedArray()
            AlertDialog.Builder(this@UsersActivity)
                .setTitle(getString(R.string.team_channel))
                .setItems(labels) { _, which ->
                    if (which == 0) onPick(null) else onPick(channels[which - 1])
                }
                .show()
        }
    }

    /**
     * Active channels show their bare name; inactive ones are wrapped in the team_channel_inactive
     * format string.
     */
    internal fun channelLabel(name: String?, active: Boolean) = if (active) name.orEmpty() else getString(R.string.team_channel_inactive, name.orEmpty())

    private fun createTeam(name: String, managerId: Int, channelId: Int?) {
        runTeamCall(R.string.team_created) {
            // A null channelId is sent as is.
            ApiClient.get(session).createTeam(hotelId, TeamCreateRequest(name, managerId, communication_channel_id = channelId))
        }
    }

    private fun editTeam(teamId: Int, name: String, managerId: Int, channelId: Int?) {
        runTeamCall(R.string.saved_ok) {
            // Here a missing channel is sent as 0 instead of null.
            ApiClient.get(session).updateTeam(hotelId, teamId, TeamEditRequest(name, managerId, channelId ?: 0))
        }
    }

    private fun showTeamMenu(teamId: Int, name: String, anchor: View) {
        val popup = PopupMenu(this, anchor)
        popup.menu.add(0, MENU_TEAM_EDIT, 0, getString(R.string.team_edit))
        popup.menu.add(0, MENU_TEAM_DELETE, 1, getString(R.string.team_delete))
        popup.setOnMenuItemClickListener {
            when (it.itemId) {
                // The team is looked up by id in the current teams list; if a reload has removed
                // it, nothing happens.
                MENU_TEAM_EDIT -> teams.firstOrNull { t -> t.id == teamId }?.let { team -> promptCreateTeam(team) }
                MENU_TEAM_DELETE -> confirmDeleteTeam(teamId, name)
            }
            true
        }
        popup.show()
    }

    private fun confirmDeleteTeam(teamId: Int, name: String) {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.team_delete_confirm, name))
            .setPositiveButton(android.R.string.ok) { _, _ -> runTeamCall(R.string.team_deleted) { DeleteTeamCall(this@UsersActivity, teamId)() } }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Run a team mutation then refresh; shows the API error on failure. */
    private fun runTeamCall(successRes: Int, call: suspend () -> Any?) {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) { call() }
                Toast.makeText(this@UsersActivity, getString(successRes), Toast.LENGTH_SHORT).show()
                // Set before loadData so the reload renders the grouped view.
                filter = Filter.BY_TEAM
                loadData()
            } catch (e: Exception) {
                // On success, progress is cleared by loadData's finally block instead of here.
                progress.visibility = View.GONE
                Toast.makeText(this@UsersActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun buildFilterChips() {
        // Old chips are removed first, otherwise each render would append another pair.
        filterChips.removeAllViews()
        // A tap on the chip that is already selected does nothing, which avoids a needless
        // re-render.
        addChip(getString(R.string.filter_alpha), filter == Filter.ALPHA) { if (filter != Filter.ALPHA) { filter = Filter.ALPHA; render() } }
        addChip(getString(R.string.filter_by_team), filter == Filter.BY_TEAM) { if (filter != Filter.BY_TEAM) { filter = Filter.BY_TEAM; render() } }
    }

    private fun addChip(label: String, selected: Boolean, onClick: () -> Unit) {
        // dp sizes are converted to pixels by multiplying by density. Example: at density 2.0,
        // 14dp horizontal padding becomes 28px and 7dp vertical becomes 14px.
        val density = resources.displayMetrics.density

        val chip = TextView(this).apply {
            text = label
            textSize = 13f
            setTypeface(typeface, Typeface.BOLD)
            val ph = (14 * density).toInt()
            val pv = (7 * density).toInt()
            setPadding(ph, pv, ph, pv)
            setBackgroundResource(R.drawable.pill)
            // mutate gives this chip its own drawable state, so the tint does not spread to other
            // views that share the pill resource.
            background.mutate().setTint(getColor(if (selected) R.color.primary else R.color.surfaceVariant))
            setTextColor(getColor(if (selected) R.color.on_primary else R.color.text_secondary))
            setOnClickListener { onClick() }
        }
        // Every chip gets an 8dp end margin, including the last one.
        val margin = (8 * density).toInt()
        filterChips.addView(
            chip,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { marginEnd = margin }
        )
    }

    /**
     * The user is passed as Gson JSON under "user_json"; its presence turns UserEditActivity into
     * an edit screen for this user.
     */
    internal fun openEdit(u: HotelUser) {
        startActivity(
            Intent(this, UserEditActivity::class.java)
                .putExtra("hotel_id", hotelId)
                .putExtra("user_json", Gson().toJson(u))
        )
    }

    private fun showContacts(memberId: Int, memberName: String, known: List<UserContact>) {
        // The save callback updates local state instead of reloading from the server.
        MemberContactsDialog.show(
            activity = this,
            hotelId = hotelId,
            memberId = memberId,
            memberName = memberName,
            canManage = true,
            initial = known
        ) { saved -> applyContacts(memberId, saved) }
    }

    private fun applyContacts(memberId: Int, contacts: List<UserContact>) {
        // Contacts are patched into both lists by member id, so switching views shows the same
        // contacts without a fetch.
        users = users.map { if (it.id == memberId) it.copy(contacts = contacts) else it }
        teams = teams.map { t -> t.copy(members = t.members.map { if (it.id == memberId) it.copy(contacts = contacts) else it }) }
        render()
    }

    /** Manager-only: mint a QR login token for this user and show it to scan into the app. */
    private fun showLoginQr(u: HotelUser) {
        lifecycleScope.launch {
            val res = try {
                // The token request runs on the IO dispatcher; any failure shows a generic toast
                // and stops.
                withContext(Dispatchers.IO) { generateLoginQr(u) }
            } catch (e: Exception) {
                Toast.makeText(this@UsersActivity, getString(R.string.action_failed), Toast.LENGTH_SHORT).show()
                return@launch
            }
            val bmp = try {
                // The QR code is encoded into a 700 by 700 pixel bitmap; an encoding failure
                // becomes null and is handled below.
                BarcodeEncoder().encodeBitmap(res.qr_data, BarcodeFormat.QR_CODE, 700, 700)
            } catch (e: Exception) { null }
            if (bmp == null) {
                Toast.makeText(this@UsersActivity, getString(R.string.action_failed), Toast.LENGTH_SHORT).show()
                return@launch
            }
            val view = layoutInflater.inflate(R.layout.dialog_qr, null)
            view.findViewById<TextView>(R.id.qrDialogTitle).text = u.name
            view.findViewById<ImageView>(R.id.qrDialogImage).setImageBitmap(bmp)
            view.findViewById<TextView>(R.id.qrDialogSubtitle).text = getString(R.string.qr_login_hint)
            AlertDialog.Builder(this@UsersActivity)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    // Enable / disable an account.
    private fun confirmToggle(u: HotelUser) {
        // The prompt depends on the current state, and the confirm applies the opposite state.
        val msg = if (u.is_active) getString(R.string.deactivate_confirm, u.name)
        else getString(R.string.activate_confirm, u.name)
        AlertDialog.Builder(this)
            .setMessage(msg)
            .setPositiveButton(android.R.string.ok) { _, _ -> setStatus(u, !u.is_active) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * No progress bar is shown here; on success loadData refreshes the list, including its
     * progress state.
     */
    private fun setStatus(u: HotelUser, active: Boolean) {
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) { setUserStatus(u, active) }
                loadData()
            } catch (e: Exception) {
                Toast.makeText(this@UsersActivity, getString(R.string.action_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        /**
         * -1 is the collapsed-set key for the unassigned group.
         */
        private const val UNASSIGNED_KEY = -1
        /**
         * Menu item ids; each popup uses its own pair, and all four are distinct.
         */
        private const val MENU_ADD_MEMBER = 1
        private const val MENU_ADD_TEAM = 2
        private const val MENU_TEAM_EDIT = 3
        private const val MENU_TEAM_DELETE = 4
        // Roles treated as manager-level when deriving the fallback manager list.
        private val MANAGER_ROLES = setOf("manager", "owner", "admin_hotel")
    }
}
