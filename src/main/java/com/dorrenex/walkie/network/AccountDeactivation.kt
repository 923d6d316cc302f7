package com.dorrenex.walkie.network

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Bus léger pour signaler que le compte vient d'être désactivé,
 * exposé sous forme d'un SharedFlow pour que n'importe où dans l'app on puisse
 * réagir.
 */
object AccountDeactivation {
    /**
     * No replay, so late collectors miss the event; one slot with DROP_OLDEST lets tryEmit always
     * succeed without suspending.
     */
    private val reported = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val events: SharedFlow<Unit> = reported

    fun report() { reported.tryEmit(Unit) }
}
