/*
 * Carries one required group id, with no default value.
 */
package com.dorrenex.walkie.network

data class GroupCallRequest(val group_id: Int)
