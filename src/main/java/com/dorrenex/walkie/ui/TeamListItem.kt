package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.TeamMember

/** A row in the grouped team directory. */
sealed class TeamListItem {
    /**
     * @param key     unique id — the team id for real teams (> 0), other keys for other buckets.
     * @param note    optional muted line under the name.
     * @param noteIsWarning true → render that line in the warning colour.
     */
    data class Header(
        val key: Int,
        val name: String,
        val count: Int,
        val collapsed: Boolean,
        val note: String? = null,
        val noteIsWarning: Boolean = false,
    ) : TeamListItem()

    /**
     * teamId may be null; it is passed unchanged to onMove when the move button is tapped.
     */
    data class Member(val member: TeamMember, val teamId: Int?) : TeamListItem()
}
