package com.dorrenex.walkie.util

import android.app.Activity
import android.os.Build
import android.view.WindowManager

/** Shows [activity] over the lock screen and wakes the screen, e.g. for an incoming emergency. */
fun showOverLockScreen(activity: Activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        activity.setShowWhenLocked(true)
        activity.setTurnScreenOn(true)
    } else {
        @Suppress("DEPRECATION")
        activity.window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
    }
}
