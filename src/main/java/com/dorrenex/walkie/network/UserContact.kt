package com.dorrenex.walkie.network

/**
 * Canal de contacto personal del usuario: un teléfono o un email.
 */
data class UserContact(
    val id: Int,
    val type: String = TYPE_PHONE,
    val label: String = "",
    val value: String = "",
    val sort_order: Int = 0,
) {
    /**
     * Only the exact string "email" counts; any other type, unknown ones included, is treated as
     * not an email.
     */
    val isEmail: Boolean get() = type == TYPE_EMAIL

    companion object {
        const val TYPE_PHONE = "phone"
        const val TYPE_EMAIL = "email"
    }
}
