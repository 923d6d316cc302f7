/*
 * Region record with its URLs, where only country_code is nullable and no property has a default.
 */
package com.dorrenex.walkie.network

data class Region(
    val code: String,
    val name: String,
    val country_code: String?,
    val api_url: String,
    val web_url: String,
    val privacy_policy_url: String,
    val account_deletion_url: String
)
