/*
 * Orders hotel users by name ignoring case, by comparing lowercased names.
 */
package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.HotelUser

private class NameComparator : Comparator<HotelUser> {
    override fun compare(first: HotelUser, second: HotelUser): Int =
        compareValues(first.name.lowercase(), second.name.lowercase())
}
