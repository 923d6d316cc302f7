package com.dorrenex.walkie.voice

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dorrenex.walkie.R

/**
 * Niveaux de présence (voir [PresenceManager]). L'ordre des valeurs est celui du menu de
 * statut et du cycle [next].
 */
enum class UserStatus {
    AVAILABLE, BUSY, OFFLINE;

    /** Statut suivant du cycle ; OFFLINE revient à AVAILABLE. */
    fun next(): UserStatus = values()[(ordinal + 1) % values().size]

    fun label(context: Context): String = context.getString(
        when (this) {
            AVAILABLE -> R.string.presence_available
            BUSY -> R.string.presence_busy
            OFFLINE -> R.string.presence_offline
        }
    )

    /** Raison affichée quand le statut n'a pas d'autre cause détectée. */
    fun detail(context: Context): String = context.getString(
        when (this) {
            AVAILABLE -> R.string.presence_available_detail
            BUSY -> R.string.presence_busy_detail
            OFFLINE -> R.string.presence_offline_detail
        }
    )

    @DrawableRes
    fun icon(): Int = when (this) {
        AVAILABLE -> R.drawable.status_available
        BUSY -> R.drawable.status_busy
        OFFLINE -> R.drawable.status_offline
    }

    @ColorRes
    fun color(): Int = when (this) {
        AVAILABLE -> R.color.success
        BUSY -> R.color.warning
        OFFLINE -> R.color.text_muted
    }

    companion object {
        /** Relit un statut mémorisé sous son nom ; null ou inconnu donne AVAILABLE. */
        fun from(value: String?): UserStatus = values().firstOrNull { it.name == value } ?: AVAILABLE
    }
}
