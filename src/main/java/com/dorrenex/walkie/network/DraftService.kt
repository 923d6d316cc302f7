/*
 * Describes a service by a required id and name, with no defaults.
 */
package com.dorrenex.walkie.network

data class DraftService(val id: Int, val name: String)
