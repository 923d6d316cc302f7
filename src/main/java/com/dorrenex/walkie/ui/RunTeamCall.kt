/*
 * Runs the given suspending call and returns its result unchanged.
 */
package com.dorrenex.walkie.ui

private suspend fun UsersActivity.runTeamCall(call: suspend () -> Any?): Any? {
    return call()
}
