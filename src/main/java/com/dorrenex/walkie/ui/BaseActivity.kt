package com.dorrenex.walkie.ui

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.updateLayoutParams
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.dorrenex.walkie.BuildConfig
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.util.AppLocale
import com.dorrenex.walkie.util.SystemBars
import com.dorrenex.walkie.voice.FcmRegistrar
import com.dorrenex.walkie.voice.PresenceManager
import com.dorrenex.walkie.voice.UrgenceWatchService
import com.dorrenex.walkie.voice.UserStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shared chrome for post-login pages: top bar with the page title and the language, status
 * and overflow menus, the side drawer, and the bottom nav bar with the central voice FAB.
 */
abstract class BaseActivity : AppCompatActivity(), PresenceManager.Listener {

    /** Title shown in the top bar. */
    protected abstract fun topTitle(): String

    /** Whether the top bar shows a back button instead of the brand mark. */
    protected open fun showBack(): Boolean = true

    /** Whether the page caption row (title, language, actions) is shown. */
    protected open fun showTitleRow(): Boolean = true

    /** Optional action button in the top bar; hidden unless a page overrides this. */
    protected open fun configureAction(action: ImageButton) { action.visibility = View.GONE }

    companion object {
        private const val MENU_MONITORING = 10
        private const val MENU_PRIVACY = 11
        private const val MENU_DELETE_ACCOUNT = 12

        /** Drawer is at most this wide (it's 2/3 the screen width otherwise). */
        private const val DRAWER_MAX_WIDTH_DP = 420

        /** Number of our activities currently started and not yet stopped. */
        @Volatile
        private var pagesInFront = 0

        /** True while any of our pages is on screen. */
        fun isInFront(): Boolean = pagesInFront > 0
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        AppLocale.pinDefault()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLocale.upgradeLegacyArabic()
        // repeatOnLifecycle cancels the collection when the page pauses and restarts it on every
        // resume.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                com.dorrenex.walkie.voice.RealtimeEvents.collectWhileResumed(this@BaseActivity)
            }
        }
    }

    /** Opens the terminal screen shown when the account has been deactivated. */
    internal open fun onAccountDeactivated() {
        startActivity(AccountDeactivatedActivity.intent(this))
    }

    /** Call once from a subclass's onCreate (after `super`) with its content layout. */
    protected fun setBaseContent(@LayoutRes layoutRes: Int) {
        // Must come before any findViewById call, since every view below lives in this base
        // layout.
        setContentView(R.layout.activity_base)
        // attachToRoot is true, so the page's layout becomes a child of baseContent inside the
        // shared chrome.
        layoutInflater.inflate(layoutRes, findViewById<ViewGroup>(R.id.baseContent), true)

        // Draw under the system bars and pad our own bars by their insets.
        SystemBars.setup(this, lightNavBar = false)
        SystemBars.padTop(findViewById(R.id.topBar))
        SystemBars.padBottom(findViewById(R.id.bottomBar))
        // The FAB sits above the bar, so lift it by the nav inset too.
        SystemBars.liftAboveNavBar(findViewById(R.id.voiceFab))
        // The status-bar strip above the top bar is outside the top bar's background, so
        // give it the page's top colour explicitly.
        window.statusBarColor = ContextCompat.getColor(this, R.color.page_top)

        setTopTitle(topTitle())
        ViewCompat.setAccessibilityHeading(findViewById(R.id.topTitle), true)
        setTopSubtitle(topSubtitle())

        // Brand mark on pages without back; the menu button and header spacer otherwise.
        val back = showBack()
        findViewById<View>(R.id.brandMark).visibility = if (back) View.GONE else View.VISIBLE
        findViewById<View>(R.id.menuButton).visibility = if (back) View.VISIBLE else View.GONE
        findViewById<View?>(R.id.headerSpacer)?.visibility = if (back) View.VISIBLE else View.GONE
        if (!showTitleRow()) hideTitleRow()
        setupDrawer()
        // Clip the header's corners to the rounded capsule outline.
        findViewById<View>(R.id.headerCapsule).clipToOutline = true

        // Language switcher chip → pick EN / FR / AR.
        val lang = findViewById<TextView>(R.id.langButton)
        lang.text = currentLangLabel()
        describeLanguageButton(lang)
        lang.setOnClickListener { anchor -> showLanguageMenu(anchor) }

        // Presence status menu.
        findViewById<ImageButton>(R.id.statusButton).setOnClickListener { showStatusMenu(it) }
        renderStatus()

        val backButton = findViewById<ImageButton>(R.id.backButton)
        if (showBack()) {
            backButton.run {
                visibility = View.VISIBLE
                setOnClickListener { navigateUp() }
            }
        } else {
            backButton.visibility = View.GONE
        }
        // Optional action — hidden by default; visibility driven by the subclass.
        configureAction(findViewById(R.id.actionButton))
        // Optional top-bar status pill.
        configureActionPill(findViewById(R.id.actionPill))

        // The ⋯ overflow menu on the right of every page's top bar.
        findViewById<ImageButton>(R.id.moreButton).setOnClickListener { showMoreMenu(it) }

        // Open-orders pill, rendered from cache and refreshed while the page is resumed.
        setupOrdersPill()

        // Centre FAB → voice sheet.
        findViewById<ImageButton>(R.id.voiceFab).setOnClickListener { openVoice() }

        paintBottomBar()
        wireBottomBar()

        // Floating voice-AI assistant for users who can dispatch orders in a selected hotel.
        val store = SessionStore(this)
        // Checked once at creation. A page created before a hotel is selected does not gain the
        // assistant later.
        if (store.canDispatchOrders && store.currentHotelId > 0) {
            AiFab.attach(this, findViewById(R.id.baseRoot))
        }
    }

    /** Hides the caption row and the action button. */
    private fun hideTitleRow() {
        findViewById<View?>(R.id.titleRow)?.visibility = View.GONE
        findViewById<View?>(R.id.actionButton)?.visibility = View.GONE
        // Without a header spacer, let the brand mark take the freed width.
        if (findViewById<View?>(R.id.headerSpacer) == null) {
            val brand = findViewById<View>(R.id.brandMark)
            (brand.layoutParams as? LinearLayout.LayoutParams)?.let {
                // Width 0 with weight 1 lets the brand mark fill the horizontal LinearLayout's
                // leftover space.
                it.width = 0; it.weight = 1f; brand.layoutParams = it
            }
        }
    }

    // ---- Navigation drawer (side menu) ------------------------------------------------------
    // Opened from the brand mark and the menu button; 2/3 the screen width, capped at
    // DRAWER_MAX_WIDTH_DP.

    private fun setupDrawer() {
        // Returning here also skips the brand-mark and menu-button click wiring below, so layouts
        // without a drawer leave both inert.
        val drawer = findViewById<DrawerLayout>(R.id.drawer) ?: return // layout without drawer
        val panel = findViewById<View>(R.id.drawerPanel)
        val dm = resources.displayMetrics
        panel.updateLayoutParams<ViewGroup.LayoutParams> {
            // Two thirds of the screen, capped. For example, 1080 px at density 2.625 gives
            // min(720, 1102) = 720 px. 2560 px at density 2 gives min(1706, 840) = 840 px.
            width = minOf(dm.widthPixels * 2 / 3, (DRAWER_MAX_WIDTH_DP * dm.density).toInt())
        }
        if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            panel.setBackgroundResource(R.drawable.drawer_panel_bg_rtl)
        }
        // Keep drawer content clear of the status/nav bars (edge-to-edge).
        SystemBars.padAll(panel)

        bindDrawerHeader()
        buildDrawerItems(drawer)

        findViewById<View>(R.id.brandMark).run {
            // The brand mark also opens the drawer.
            isClickable = true
            isFocusable = true
            setBackgroundResource(R.drawable.header_item_ripple)
            contentDescription = getString(R.string.drawer_open)
            setOnClickListener { drawer.openDrawer(android.view.Gravity.START) }
        }
        findViewById<View>(R.id.menuButton).setOnClickListener { drawer.openDrawer(android.view.Gravity.START) }

        // Back closes the drawer while it is open.
        val closeOnBack = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                drawer.closeDrawer(android.view.Gravity.START)
            }
        }
        onBackPressedDispatcher.addCallback(this, closeOnBack)
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) { closeOnBack.isEnabled = true }
            override fun onDrawerClosed(drawerView: View) { closeOnBack.isEnabled = false }
        })
    }

    private fun bindDrawerHeader() {
        val s = SessionStore(this)
        val name = (s.userName ?: "").trim()
        findViewById<TextView>(R.id.drawerAvatar).text = initials(name)
        findViewById<TextView>(R.id.drawerUserName).text = name
        findViewById<TextView>(R.id.drawerUserHotel).text = s.currentHotelName.orEmpty()
        // Role row only when the session has a role.
        val roleView = findViewById<TextView>(R.id.drawerUserRole)
        val role = s.currentHotelRole.orEmpty()
        if (role.isNotBlank()) {
            roleView.visibility = View.VISIBLE
            roleView.text = StatusUi.roleLabel(this, role)
        } else {
            roleView.visibility = View.GONE
        }
        findViewById<TextView>(R.id.drawerVersion).text = getString(R.string.drawer_version, BuildConfig.VERSION_NAME)
    }

    private fun buildDrawerItems(drawer: DrawerLayout) {
        val items = findViewById<LinearLayout>(R.id.drawerItems)
        // Cleared first so building again does not duplicate rows.
        items.removeAllViews()
        addDrawerItem(items, R.drawable.ic_home, R.string.nav_home) {
            drawer.closeDrawer(android.view.Gravity.START)
            goHome()
        }
        addDrawerItem(items, R.drawable.ic_person, R.string.drawer_profile) {
            drawer.closeDrawer(android.view.Gravity.START)
            startActivity(Intent(this, ProfileActivity::class.java))
        }
        val footer = findViewById<LinearLayout>(R.id.drawerFooterItems)
        footer.removeAllViews()
        addDrawerItem(footer, R.drawable.ic_logout, R.string.logout, R.color.error) {
            drawer.closeDrawer(android.view.Gravity.START)
            confirmLogout()
        }
    }

    private fun addDrawerItem(container: LinearLayout, @DrawableRes icon: Int, @StringRes label: Int, @ColorRes tint: Int = R.color.nav_item, onClick: () -> Unit) {
        val row = layoutInflater.inflate(R.layout.view_drawer_item, container, false)
        val color = ContextCompat.getColor(this, tint)
        row.findViewById<ImageView>(R.id.drawerItemIcon).run {
            setImageResource(icon)
            imageTintList = ColorStateList.valueOf(color)
        }
        row.findViewById<TextView>(R.id.drawerItemLabel).run {
            setText(label)
            setTextColor(color)
        }
        row.setOnClickListener { onClick() }
        container.addView(row)
    }

    // ---- Sign out ---------------------------------------------------------------------------

    protected fun confirmLogout() {
        AlertDialog.Builder(this)
            .setMessage(R.string.logout_confirm)
            .setPositiveButton(R.string.logout) { _, _ -> logout() }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    /** Signs out via [signOut]. */
    protected fun logout() {
        signOut(this)
    }

    // ---- Open-orders pill --------------------------------------------------------------------

    /** Hotel id the orders pill targets: intent extra, else the session's current hotel. */
    private fun ordersHotelId(): Int =
        intent.getIntExtra("hotel_id", 0).takeIf { it > 0 } ?: SessionStore(this).currentHotelId

    /** The hotel ids whose open orders are fetched on refresh; pages may widen this. */
    protected open fun openOrdersHotelIds(): List<Int> = listOf(ordersHotelId()).filter { it > 0 }

    /** Wires the pill (no-op when [R.id.ordersPill] is absent), renders the cached counts,
     *  and refreshes it while the page is resumed. */
    private fun setupOrdersPill() {
        val pill = findViewById<View?>(R.id.ordersPill) ?: return
        pill.setOnClickListener {
            // On the orders list itself a tap does nothing, rather than stacking another copy of
            // that page.
            if (this !is OrdersActivity) openOrdersList(ordersHotelId())
        }
        // Cached counts are shown first so the pill has content before the first fetch finishes.
        OpenOrders.renderPill(pill, OpenOrders.cached(ordersHotelId()))
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                readOpenOrders()
            }
        }
    }

    /** One immediate refresh of the open-orders counts. */
    protected fun refreshOpenOrders() {
        lifecycleScope.launch { readOpenOrders() }
    }

    open fun onRequestCreated() {
        refreshOpenOrders()
    }

    /** Fetches the counts of every hotel in [openOrdersHotelIds] in parallel, then re-renders. */
    private suspend fun readOpenOrders() {
        val s = SessionStore(this)
        if (!s.isLoggedIn) return
        // Waits for every hotel's fetch before rendering. The results are not used here; the
        // render below reads OpenOrders.cached instead.
        coroutineScope {
            openOrdersHotelIds()
                .map { hotelId -> async { OpenOrders.fetch(s, hotelId) } }
                .awaitAll()
        }
        // Only ordersHotelId() is rendered, even when openOrdersHotelIds() lists more hotels.
        OpenOrders.renderPill(findViewById(R.id.ordersPill), OpenOrders.cached(ordersHotelId()))
        onOpenOrdersRefreshed()
    }

    /** Subclass hook run after the orders pill is re-rendered. */
    protected open fun onOpenOrdersRefreshed() {}

    private fun openOrdersList(hotelId: Int) {
        if (hotelId <= 0) return
        startActivity(Intent(this, OrdersActivity::class.java).putExtra("hotel_id", hotelId))
    }

    // ---- Bottom bar (shared nav + FAB) ------------------------------------------------------

    /** Notched background behind the nav row. */
    private fun paintBottomBar() {
        val bar = findViewById<View?>(R.id.bottomBar) ?: return
        val dp = resources.displayMetrics.density
        bar.background = NotchedBarDrawable(
            ContextCompat.getColor(this, R.color.nav_bar),
            notchRadius = 36f * dp,
            cornerRadius = resources.getDimension(R.dimen.bar_corner_radius),
        )
    }

    private fun wireBottomBar() {
        findViewById<View?>(R.id.navNotifications)?.setOnClickListener {
            startActivity(Intent(this, NotificationsActivity::class.java))
        }
        findViewById<View?>(R.id.navMessages)?.setOnClickListener {
            startActivity(Intent(this, VoiceMessagesActivity::class.java))
        }
        findViewById<View?>(R.id.navReclamation)?.setOnClickListener {
            startActivity(Intent(this, ReclamationsActivity::class.java))
        }
        findViewById<View?>(R.id.navUrgence)?.setOnClickListener {
            startActivity(Intent(this, UrgenceListActivity::class.java))
        }
    }

    // ---- Page lifecycle: resume reconcile + badges ------------------------------------------

    override fun onResume() {
        super.onResume()
        refreshBottomBarBadges()
        UrgenceWatchService.ensure(this)
        PresenceManager.init(this)
        PresenceManager.addListener(this)
        PresenceManager.checkNow(this)
        FcmRegistrar.registerCurrent(applicationContext)
    }

    /**
     * Removed in onPause to balance the add in onResume, so a page that is not in front never
     * re-renders on presence changes.
     */
    override fun onPause() {
        PresenceManager.removeListener(this)
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Counted across all our pages. When one page opens another, the new page's onStart runs
        // before the old page's onStop, so the count stays above zero and isInFront() never
        // flickers false between pages.
        pagesInFront++
    }

    override fun onStop() {
        // Lifecycle callbacks run on the main thread, so these updates never race each other;
        // @Volatile makes the latest count visible to readers on other threads.
        pagesInFront--
        super.onStop()
    }

    override fun onPresenceChanged(status: UserStatus) {
        // The listener may be invoked from any thread. runOnUiThread posts to the main thread, or
        // runs at once if already on it.
        runOnUiThread { renderStatus() }
    }

    private fun renderStatus() {
        val button = findViewById<ImageButton?>(R.id.statusButton) ?: return
        // renderStatus first runs from onCreate, before onResume has called init, so init runs
        // here before effective is read.
        PresenceManager.init(this)
        val effective = PresenceManager.effective
        button.setImageResource(effective.icon())
        button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, effective.color()))
        button.contentDescription = PresenceManager.statusLine(this)
    }

    /** Pick a presence status manually; the current manual choice is ticked. */
    private fun showStatusMenu(anchor: View) {
        PresenceManager.init(this)
        val current = PresenceManager.manual
        val menu = PopupMenu(this, anchor)
        // Each item id is the status's index in values(). The click handler indexes the same
        // array, so the id maps back to the right status.
        UserStatus.values().forEachIndexed { index, s ->
            menu.menu.add(0, index, index, if (s == current) "✓ ${s.label(this)}" else s.label(this))
        }
        menu.setOnMenuItemClickListener { item ->
            val picked = UserStatus.values()[item.itemId]
            PresenceManager.setManual(this, picked)
            renderStatus()
            android.widget.Toast.makeText(this, PresenceManager.statusLine(this), android.widget.Toast.LENGTH_SHORT).show()
            true
        }
        menu.show()
    }

    /** Refresh unread notifications + messages (+ missed calls) badges on the nav row. */
    internal fun refreshBottomBarBadges() {
        // Both badges must be present, or neither is refreshed.
        val notifBadge = findViewById<TextView?>(R.id.navNotifBadge) ?: return
        val msgBadge = findViewById<TextView?>(R.id.navMessagesBadge) ?: return
        val s = SessionStore(this)
        lifecycleScope.launch {
                // A failed count shows as 0, which hides the badge. The notifications badge is set
                // before the hotel check, so it updates even with no hotel selected.
                val notifs = try { withContext(Dispatchers.IO) { notificationCount(s) } } catch (e: Exception) { 0 }
                setBadge(notifBadge, notifs)
                val hotelId = s.currentHotelId
                // With no hotel selected, the messages badge is left in whatever state it already
                // had.
                if (hotelId <= 0) return@launch
                val msgs = try { withContext(Dispatchers.IO) { messageCount(s, hotelId) } } catch (e: Exception) { 0 }
                val missed = try { withContext(Dispatchers.IO) { missedCallCount(s, hotelId) } } catch (e: Exception) { 0 }
                // Unread messages and missed calls share one badge, e.g. 3 + 2 shows "5".
                setBadge(msgBadge, msgs + missed)
        }
    }

    private fun setBadge(badge: TextView, count: Int) {
        if (count > 0) {
            badge.visibility = View.VISIBLE
            // Counts above 99 are capped in the label: 100 shows "99+".
            badge.text = if (count > 99) "99+" else count.toString()
        } else badge.visibility = View.GONE
    }

    // ---- Helpers ----------------------------------------------------------------------------

    /** Set the centered page title. Also restates it as the window title, so TalkBack
     *  names the screen. */
    protected fun setTopTitle(text: CharSequence) {
        findViewById<TextView>(R.id.topTitle).text = text
        // The window title is what accessibility services read as the screen's name.
        title = text
    }

    /**
     * Optional line under the page title (by default the selected hotel's name).
     * Null → subtitle hidden.
     */
    protected open fun topSubtitle(): CharSequence? {
        val s = SessionStore(this)
        val name = s.currentHotelName?.takeIf { it.isNotBlank() } ?: return null
        // Only the page's own hotel: a page opened for another hotel must not show the
        // session's hotel name.
        val target = intent.getIntExtra("hotel_id", 0)
        // No hotel_id extra (0) or a matching id shows the session hotel's name. Any other id
        // returns null, which hides the subtitle.
        return name.takeIf { target == 0 || target == s.currentHotelId }
    }

    protected fun setTopSubtitle(text: CharSequence?) {
        // A blank string hides the subtitle the same way null does.
        findViewById<TextView>(R.id.topSubtitle).run { this.text = text; visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE }
    }

    /** Optional status pill in the top bar; hidden by default, styled via [setTopBadge]. */
    protected open fun configureActionPill(pill: TextView) { pill.visibility = View.GONE }

    /** Styles the top-bar status pill with [text], [background] and [textColor] (0 keeps the
     *  defaults); hides it when [text] is blank/null. */
    protected fun setTopBadge(text: CharSequence?, @ColorRes background: Int = 0, @ColorRes textColor: Int = 0) {
        val pill = findViewById<TextView?>(R.id.actionPill) ?: return
        // Null or blank text hides the pill. Colours of 0 are passed on to styleHeaderBadge as
        // "keep the defaults".
        if (text.isNullOrBlank()) { pill.visibility = View.GONE; return }
        StatusUi.styleHeaderBadge(pill, text, background, textColor)
    }

    /** Return to the hotels list, dropping every page above it. */
    protected open fun goHome() {
        // Same flags as navigateUp: an existing hotels page is brought back and everything above
        // it is closed.
        startActivity(android.content.Intent(this, HotelsActivity::class.java)
            .addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
                or android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }

    /**
     * Go to the parent page from [upIntent] and close this one; just close when there is
     * no parent.
     */
    protected open fun navigateUp() {
        val intent = upIntent()
        if (intent == null) {
            finish()
            return
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing parent instance in the task and drops the
        // pages above it. Without it, a fresh parent is created.
        startActivity(intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
            or android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP))
        finish()
    }

    /**
     * Intent for the parent page declared in the manifest, else null. Carries the hotel id,
     * and for the dashboard also the hotel's name and role from the session.
     */
    protected open fun upIntent(): android.content.Intent? {
        val up = androidx.core.app.NavUtils.getParentActivityIntent(this) ?: return null
        val s = SessionStore(this)
        // The page's own hotel id wins; the session's hotel is the fallback. If neither is
        // positive, no hotel_id is put on the intent.
        intent.getIntExtra("hotel_id", 0).takeIf { it > 0 }?.let { up.putExtra("hotel_id", it) }
            ?: s.currentHotelId.takeIf { it > 0 }?.let { up.putExtra("hotel_id", it) }
        if (up.component?.className == DashboardActivity::class.java.name) {
            up.putExtra("hotel_name", s.currentHotelName.orEmpty())
            s.currentHotelRole?.let { up.putExtra("hotel_role", it) }
        }
        return up
    }

    /** Opens the voice bottom sheet unless it is already shown. */
    protected open fun openVoice() {
        // The tag check keeps repeated taps from stacking a second voice sheet while one is shown.
        if (supportFragmentManager.findFragmentByTag("voice") == null) {
            VoiceBottomSheet().show(supportFragmentManager, "voice")
        }
    }

    /** Header ⋯ menu — background monitoring, privacy policy, account deletion. */
    private fun showMoreMenu(anchor: View) {
        val s = SessionStore(this)
        val menu = PopupMenu(this, anchor)
        val watching = s.backgroundMonitoringEnabled
        // These menu ids (10 to 12) are used only by this menu. The order values set the display
        // order.
        menu.menu.add(0, MENU_MONITORING, 0,
            getString(if (watching) R.string.menu_monitoring_on else R.string.menu_monitoring_off))
        menu.menu.add(0, MENU_PRIVACY, 1, getString(R.string.menu_privacy))
        menu.menu.add(0, MENU_DELETE_ACCOUNT, 2, getString(R.string.menu_delete_account))
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                MENU_MONITORING -> toggleBackgroundMonitoring(s)
                MENU_PRIVACY -> openUrl(s.region.privacyPolicyUrl)
                MENU_DELETE_ACCOUNT -> confirmAccountDeletion()
            }
            true
        }
        menu.show()
    }

    /** Enabling background monitoring is immediate; disabling asks for confirmation first. */
    private fun toggleBackgroundMonitoring(session: SessionStore) {
        // Turning monitoring on starts the watch service at once. Turning it off stops the service
        // only after the dialog is confirmed.
        if (!session.backgroundMonitoringEnabled) {
            session.backgroundMonitoringEnabled = true
            UrgenceWatchService.ensure(this)
            android.widget.Toast.makeText(this, R.string.monitoring_enabled, android.widget.Toast.LENGTH_SHORT).show()
        } else {
            AlertDialog.Builder(this)
                .setTitle(R.string.menu_monitoring_off)
                .setMessage(R.string.monitoring_disable_msg)
                .setPositiveButton(R.string.monitoring_disable_confirm) { _, _ ->
                    session.backgroundMonitoringEnabled = false
                    UrgenceWatchService.stop(this)
                    android.widget.Toast.makeText(this, R.string.monitoring_disabled, android.widget.Toast.LENGTH_SHORT).show()
                }
                .setNegativeButton(R.string.action_cancel, null)
                .show()
        }
    }

    /** Explain account deletion, then open the region's deletion page in the browser. */
    private fun confirmAccountDeletion() {
        AlertDialog.Builder(this)
            .setTitle(R.string.menu_delete_account)
            .setMessage(R.string.delete_account_msg)
            .setPositiveButton(R.string.delete_account_continue) { _, _ ->
                openUrl(SessionStore(this).region.accountDeletionUrl)
            }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    private fun openUrl(url: String) {
        try {
            startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)))
        } catch (_: Exception) {
            // When no app can open the link, the URL itself is shown so it can be opened by hand.
            android.widget.Toast.makeText(this, url, android.widget.Toast.LENGTH_LONG).show()
        }
    }

    /** Language switcher menu under the top-bar chip — EN / FR / AR. Picking one delegates
     *  to [AppLocale.apply]. */
    private fun showLanguageMenu(anchor: View) {
        val current = langCode()
        val menu = PopupMenu(this, anchor)
        menu.menu.add(0, 0, 0, languageLabel(current, "en", R.string.lang_english))
        menu.menu.add(0, 1, 1, languageLabel(current, "fr", R.string.lang_french))
        menu.menu.add(0, 2, 2, languageLabel(current, "ar", R.string.lang_arabic))
        menu.setOnMenuItemClickListener { item ->
            val code = when (item.itemId) { 1 -> "fr"; 2 -> "ar"; else -> "en" }
            AppLocale.apply(code)
            true
        }
        menu.show()
    }

    private fun languageLabel(current: String, code: String, nameRes: Int): String =
        if (code == current) "✓ " + getString(nameRes) else getString(nameRes)

    /** Currently-active app language code (from AppCompat per-app locales). */
    private fun langCode(): String {
        // The per-app locale list takes priority; when it is empty, the system configuration's
        // first locale is used.
        val tag = if (!AppCompatDelegate.getApplicationLocales().isEmpty)
            AppCompatDelegate.getApplicationLocales()[0]?.language
        else resources.configuration.locales[0].language
        // Any language other than fr or ar is treated as English, e.g. "de" gives "en".
        return when (tag) { "fr" -> "fr"; "ar" -> "ar"; else -> "en" }
    }

    /** Short label shown on the language chip. */
    private fun currentLangLabel(): String = when (langCode()) {
        "fr" -> "FR"; "ar" -> "AR"; else -> "EN"
    }

    private fun describeLanguageButton(lang: TextView) {
        val name = getString(when (langCode()) {
            "fr" -> R.string.lang_french; "ar" -> R.string.lang_arabic; else -> R.string.lang_english
        })
        ViewCompat.setStateDescription(lang, name)
        // Announce the chip as a button; the state says which language is set.
        ViewCompat.setAccessibilityDelegate(lang, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Reporting the chip as a Button makes screen readers announce it as a button
                // rather than plain text.
                info.className = android.widget.Button::class.java.name
            }
        })
    }

    protected fun initials(name: String): String = initialsOf(name)

}
