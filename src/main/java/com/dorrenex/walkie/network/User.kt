package com.dorrenex.walkie.network

/** The signed-in user, as login and QR login return it. */
data class User(
    val id: Int,
    val name: String
)
