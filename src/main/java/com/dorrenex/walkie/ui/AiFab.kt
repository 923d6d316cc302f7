package com.dorrenex.walkie.ui

import android.content.Context
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore

import kotlin.math.abs

/**
 * The AI-menu edge tab: a slim pill hugging the left or right edge (which side
 * is a setting), overlaid on the screen's root. Tap → voice-order sheet.
 * Drag up/down to move it; the position (the fraction of the topBar→bottomBar
 * span) is persisted in [SessionStore].
 */
object AiFab {

    fun attach(activity: AppCompatActivity, root: FrameLayout) {
        // Bail out if a fab is already mounted in this root, so none is stacked twice.
        if (root.findViewById<View>(R.id.aiFabRoot) != null) return

        val context: Context = activity
        val store = SessionStore(context)
        val density = activity.resources.displayMetrics.density
        val onLeft = store.aiFabOnLeft

        val fab = activity.layoutInflater.inflate(R.layout.view_ai_fab, root, false)
        fab.background = EdgeTabDrawable(context, onLeft)
        // Disable the default outline shadow.
        fab.outlineProvider = null
        // Small gap on the edge side, wider padding on the inner side; mirrored
        // for the right edge.
        val pad = (15 * density).toInt()
        val gap = (9 * density).toInt()
        fab.setPadding(if (onLeft) gap else pad, fab.paddingTop,
                       if (onLeft) pad else gap, fab.paddingBottom)

        // Copies the size from the inflated layout; TOP gravity makes fab.y an offset from the
        // root's top, which place() relies on.
        val lp = FrameLayout.LayoutParams(fab.layoutParams)
        lp.gravity = (if (onLeft) Gravity.LEFT else Gravity.RIGHT) or Gravity.TOP
        root.addView(fab, lp)

        // Keep the fab pinned to its stored position as the top and bottom bars
        // resize the track.
        val relayout = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, l: Int, t: Int, r: Int, b: Int,
                ol: Int, ot: Int, or: Int, ob: Int,
            ) {
                // self-detach once the fab has been torn down, so a removed
                // view isn't held back by this listener forever
                if (fab.parent == null) { v.removeOnLayoutChangeListener(this); return }
                // Skipped while pressed, because re-placing mid-drag would snap the fab back to
                // its saved spot.
                if (!fab.isPressed) place(fab, root, store.aiFabHeight) // don't fight a live drag
            }
        }
        root.addOnLayoutChangeListener(relayout)
        // Posted because the bars and the fab have no size before the first layout, so the band
        // can't be computed yet.
        fab.post { place(fab, root, store.aiFabHeight) }

        fab.setOnClickListener { VoiceOrderSheet.open(activity) }

        // Vertical drag: moving past the touch slop starts a drag, the position
        // is saved on release; a release without a drag counts as a click.
        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        var downRawY = 0f
        var downY = 0f
        var dragging = false
        fab.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downRawY = event.rawY
                    downY = fab.y
                    dragging = false
                    fab.isPressed = true
                }
                MotionEvent.ACTION_MOVE -> {
                    // Uses rawY because the fab itself moves; a view-relative Y would shift with
                    // it and feed back into dy.
                    val dy = event.rawY - downRawY
                    if (!dragging && abs(dy) > touchSlop) {
                        dragging = true
                        fab.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                    }
                    if (dragging) {
                        val lo = attachTop(root)
                        val hi = attachBottom(root, fab)
                        fab.y = (downY + dy).coerceIn(lo, hi)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    fab.isPressed = false
                    if (dragging) {
                        val lo = attachTop(root)
                        val hi = attachBottom(root, fab)
                        // Stores the fraction of the band: lo=100, hi=1100, y=600 gives 0.5. A
                        // collapsed band saves 1f.
                        store.aiFabHeight =
                            if (hi > lo) (fab.y - lo) / (hi - lo) else 1f
                    } else {
                        // The touch listener consumes every event, so the click listener only runs
                        // through this call.
                        fab.performClick()
                    }
                }
                // A cancelled drag saves nothing; the next layout pass puts the fab back at its
                // stored height.
                MotionEvent.ACTION_CANCEL -> fab.isPressed = false
                else -> return@setOnTouchListener false
            }
            true
        }
    }

    /** Top of the attach band: just under the top bar, or the root's top when there is none. */
    private fun attachTop(root: FrameLayout): Float {
        val topBar = root.findViewById<View>(R.id.topBar)
        return topBar?.bottom?.toFloat() ?: 0f
    }

    /** Bottom of the attach band: just above the bottom bar when it is shown,
     * never above the band's top; falls back to the root edge when none. */
    private fun attachBottom(root: FrameLayout, fab: View): Float {
        val bottomBar = root.findViewById<View>(R.id.bottomBar)
        // A hidden or unmeasured bottom bar is ignored, so the band then reaches the root's bottom
        // edge.
        val coverTop = bottomBar?.takeIf { it.isShown && it.height > 0 }?.top ?: root.height
        // Clamped so hi never drops below lo, even when the fab is taller than the space left.
        return (coverTop - fab.height).toFloat().coerceAtLeast(attachTop(root))
    }

    private fun place(fab: View, root: FrameLayout, height: Float) {
        val lo = attachTop(root)
        val hi = attachBottom(root, fab)
        // Stored values outside 0..1 are clamped to the band ends.
        fab.y = lo + (hi - lo) * height.coerceIn(0f, 1f)
    }

    /** Re-attach the fab in the current root with the latest `aiFabOnLeft` setting. */
    fun refresh(activity: AppCompatActivity) {
        val root = activity.findViewById<FrameLayout>(R.id.baseRoot) ?: return
        // Removed first, otherwise attach() finds the old fab and returns early.
        root.findViewById<View>(R.id.aiFabRoot)?.let { root.removeView(it) }
        attach(activity, root)
    }
}
