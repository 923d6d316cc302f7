package com.dorrenex.walkie.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.voice.UrgenceWatchService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Révoque le jeton côté serveur, vide la session et les commandes ouvertes,
 *  arrête la veille des urgences et revient à la connexion. */
fun AppCompatActivity.signOut() {
    // Runs after the logout call finishes or fails, so the store is still intact while
    // ApiClient.get(store) is in use.
    val store = SessionStore(this)
    lifecycleScope.launch {
        // Un échec de la déconnexion serveur n'empêche pas la déconnexion locale.
        try { withContext(Dispatchers.IO) { ApiClient.get(store).logout() } } catch (e: Exception) {}
        store.clear()
        OpenOrders.clear()
        UrgenceWatchService.stop(this@signOut)
        startActivity(Intent(this@signOut, LoginActivity::class.java))
        // Closes every activity in this task, so back navigation cannot return to signed-in
        // screens.
        finishAffinity()
    }
}

@JvmName("signOutOf") fun signOut(activity: AppCompatActivity) = activity.signOut()
