package com.dorrenex.walkie.voice

import com.dorrenex.walkie.network.AccountDeactivation
import com.dorrenex.walkie.ui.BaseActivity
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Ce qu'une page au premier plan fait des évènements de l'application : à chaque réveil
 * temps réel ([UrgenceWatchService]) elle recharge ses badges, et un compte désactivé
 * ([AccountDeactivation]) ouvre l'écran de désactivation.
 */
object RealtimeEvents {

    /** Comme AccountDeactivation : sans rejeu, un seul réveil en attente suffit. */
    private val wakes = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    internal fun wake() { wakes.tryEmit(Unit) }

    /** Tourne tant que la page est au premier plan (repeatOnLifecycle RESUMED). */
    suspend fun collectWhileResumed(activity: BaseActivity) {
        coroutineScope {
            launch { AccountDeactivation.events.collect { activity.onAccountDeactivated() } }
            wakes.collect { activity.refreshBottomBarBadges() }
        }
    }
}
