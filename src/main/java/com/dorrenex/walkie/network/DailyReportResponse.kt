/*
 * Wraps one DailyReport under the report field, which must not be null.
 */
package com.dorrenex.walkie.network

data class DailyReportResponse(val report: DailyReport)
