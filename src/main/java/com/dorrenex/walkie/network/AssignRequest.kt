/*
 * Wraps one integer staff_id as the only field of an assign request.
 */
package com.dorrenex.walkie.network

data class AssignRequest(val staff_id: Int)
