package com.dorrenex.walkie.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.ManagedChannel

/** Pure channel look + access helpers. */
object ChannelUi {

    /**
     * Only the full #RRGGBB form matches; three-digit shorthand and alpha are rejected.
     */
    private val HEX = Regex("^#[0-9a-fA-F]{6}$")

    /** Preset channel colors. */
    val PRESET_COLORS: List<String> = listOf(
        "#7c3aed", "#2563eb", "#0ea5e9", "#14b8a6", "#16a34a",
        "#eab308", "#f97316", "#ef4444", "#ec4899", "#64748b",
    )

    fun isHexColor(value: String): Boolean = HEX.matches(value)

    /** The channel color as an int, or the default purple when the value is absent or
     *  malformed. */
    fun color(hex: String?): Int =
        Color.parseColor(if (hex != null && isHexColor(hex)) hex else DEFAULT_COLOR)

    /** Default when no color is chosen. */
    const val DEFAULT_COLOR = "#7c3aed"

    /** Default icon key. */
    const val DEFAULT_ICON = "radio"

    /**
     * Paint a glyph tile: the channel-color background with the glyph tinted to
     * the color's readable ink.
     */
    fun paintTile(tile: View, glyph: ImageView, hex: String?) {
        val c = color(hex)
        // mutate() so the tint does not bleed into other views sharing the
        // same background instance.
        val bg = tile.background.mutate()
        bg.setTint(c)
        // Assigned back so the view holds the mutated, tinted drawable.
        tile.background = bg
        // onFill picks a color resource readable on the fill color c.
        ImageViewCompat.setImageTintList(
            glyph,
            ColorStateList.valueOf(ContextCompat.getColor(tile.context, ColorSwatches.onFill(c))),
        )
    }

    /** One-line access summary: everyone, or only the allowed teams + members.
     *  Excluded teams and users are an independent exception set appended to
     *  either form. */
    fun accessSummary(ctx: Context, channel: ManagedChannel): String {
        val res = ctx.resources
        val nt = channel.allowed_teams.size
        val nu = channel.allowed_users.size
        // Excluded teams and users are counted together. For example, one of each gives 2.
        val ne = channel.excluded_teams.size + channel.excluded_users.size
        val teams = if (nt > 0) res.getQuantityString(R.plurals.channel_access_teams, nt, nt) else null
        val members = if (nu > 0) res.getQuantityString(R.plurals.channel_access_members, nu, nu) else null
        val parts = listOfNotNull(teams, members)
        // With no allowed teams or users, the channel is open to everyone.
        val access = if (parts.isEmpty()) {
            ctx.getString(R.string.channel_access_everyone)
        } else {
            ctx.getString(R.string.channel_access_only, parts.joinToString(" + "))
        }
        // Exclusions are appended only when there is at least one, to either the everyone or the
        // only form.
        if (ne == 0) return access
        val excluded = res.getQuantityString(R.plurals.channel_access_excluded, ne, ne)
        return ctx.getString(R.string.channel_access_with_excluded, access, excluded)
    }
}
