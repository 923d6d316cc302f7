/*
 * Carries an optional message text that is null unless one is given.
 */
package com.dorrenex.walkie.network

data class MessageResponse(val message: String? = null)
