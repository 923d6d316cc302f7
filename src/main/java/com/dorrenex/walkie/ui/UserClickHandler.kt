/*
 * Click callback that passes the user to activity.openEdit only when manage is true; otherwise
 * clicks do nothing.
 */
package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.HotelUser

internal class UserClickHandler(
    private val manage: Boolean,
    private val activity: UsersActivity,
) : (HotelUser) -> Unit {
    override fun invoke(user: HotelUser) { if (manage) activity.openEdit(user) }
}
