/*
 * Wraps exactly one non-null Service under the name service.
 */
package com.dorrenex.walkie.network

data class ServiceResponse(
    val service: Service
)
