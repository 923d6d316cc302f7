package com.dorrenex.walkie.ui

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import com.dorrenex.walkie.R

/**
 * Controls the call hero view: logo or alert icon, disc colour and the pulsing halo.
 */
object CallHero {

    /** Shows the logo on the normal disc. */
    fun showLogo(hero: View) {
        paint(hero, alert = false)
        hero.findViewById<View>(R.id.callLogo).visibility = View.VISIBLE
        hero.findViewById<View>(R.id.callIcon).visibility = View.GONE
    }

    /** Shows the call icon on the alert disc. */
    fun showAlert(hero: View) {
        paint(hero, alert = true)
        hero.findViewById<View>(R.id.callLogo).visibility = View.GONE
        hero.findViewById<View>(R.id.callIcon).visibility = View.VISIBLE
    }

    /** Shows the normal disc with the logo hidden but still taking its space. */
    fun showBlank(hero: View) {
        paint(hero, alert = false)
        // INVISIBLE rather than GONE keeps the logo's space, so the disc layout does not shift.
        hero.findViewById<View>(R.id.callLogo).visibility = View.INVISIBLE
        hero.findViewById<View>(R.id.callIcon).visibility = View.GONE
    }

    private fun paint(hero: View, alert: Boolean) {
        val ctx = hero.context
        hero.findViewById<View>(R.id.callDisc).setBackgroundResource(
            if (alert) R.drawable.call_disc_alert else R.drawable.call_disc_logo
        )
        // Halo tint follows the disc: alert colour on the alert disc, primary colour otherwise.
        hero.findViewById<View>(R.id.callHalo).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(ctx, if (alert) R.color.call_alert else R.color.primary))
    }

    /** Starts an endless pulse of the halo; the running animator is kept in the halo's tag. */
    fun pulse(hero: View) {
        val halo = hero.findViewById<View>(R.id.callHalo)
        // The tag holds the running animator, so repeated calls never start a second pulse.
        if (halo.getTag(R.id.callHalo) != null) return   // already pulsing
        val anim = ObjectAnimator.ofPropertyValuesHolder(
            halo,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.10f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.10f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0.35f),
        ).apply {
            duration = 1100
            repeatCount = ValueAnimator.INFINITE
            // With REVERSE, the halo grows to 110% and fades to 35% alpha over 1100 ms, then
            // returns over the next 1100 ms, repeating forever.
            repeatMode = ValueAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
        }
        anim.start()
        halo.setTag(R.id.callHalo, anim)
    }

    fun stopPulse(hero: View) {
        val halo = hero.findViewById<View>(R.id.callHalo)
        (halo.getTag(R.id.callHalo) as? ObjectAnimator)?.cancel()
        // Clearing the tag lets pulse start again later.
        halo.setTag(R.id.callHalo, null)
        // Cancel leaves the halo at mid-animation values, so scale and alpha are reset by hand.
        halo.scaleX = 1f; halo.scaleY = 1f; halo.alpha = 1f
    }
}
