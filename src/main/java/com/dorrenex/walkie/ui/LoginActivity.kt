package com.dorrenex.walkie.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.databinding.ActivityLoginBinding
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.LoginRequest
import com.dorrenex.walkie.network.QrLoginRequest
import com.dorrenex.walkie.network.Region
import com.dorrenex.walkie.network.RegionDirectory
import com.dorrenex.walkie.util.SystemBars
import com.dorrenex.walkie.voice.FcmRegistrar
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var session: SessionStore

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * activity starts. A null result or null contents means the scan was cancelled, and it is
     * ignored.
     */
    private val scanLauncher = registerForActivityResult(ScanContract()) { result ->
        result?.contents?.let { onScanned(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Already signed in: go straight to the main screen.
        session = SessionStore(this)
        // Returning here leaves binding uninitialized, so nothing below may run on this path.
        if (session.isLoggedIn) {
            goToMain()
            return
        }

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        SystemBars.setup(this)
        SystemBars.padAll(binding.root)

        binding.loginButton.setOnClickListener { doLogin() }
        binding.scanQrButton.setOnClickListener { launchScan() }
    }

    private fun doLogin() {
        // Only the email is trimmed; the password is sent exactly as typed.
        val email = binding.emailInput.text.toString().trim()
        val password = binding.passwordInput.text.toString()
        if (email.isEmpty() || password.isEmpty()) {
            showError(getString(R.string.login_empty)); return
        }
        setLoading(true)
        lifecycleScope.launch {
            try {
                // Resolve which region this account lives on, then authenticate against it.
                // If the directory itself is unreachable, fall back to the last region we used.
                val region = locate(email)
                // The finally block still clears the loading state after this early return.
                if (region == null) { showError(getString(R.string.login_failed)); return@launch }

                switchTo(region)
                val response = ApiClient.get(session).login(LoginRequest(email, password, "android-native"))
                storeSession(response.token, response.user.id, response.user.name)
                goToMain()
            } catch (e: IOException) {
                showError(getString(R.string.login_unreachable))
            } catch (_: Exception) {
                showError(getString(R.string.login_failed))
            } finally {
                setLoading(false)
            }
        }
    }

    /**
     * Ask the global directory which region owns [email], or fall back to the previously-selected
     * region if the directory can't be reached; with no such region the directory error is rethrown.
     */
    private suspend fun locate(email: String): Region? = try {
        RegionDirectory.locate(email)
    } catch (e: IOException) {
        // The fallback region may not own this email, so the login call can still fail against it.
        session.region.selected ?: throw e
    }

    /** Point the session at [region], clearing state from any previous region. */
    private fun switchTo(region: Region) {
        val current = session.region.selected
        // On a first login (no current region) or on the same region, the existing FCM
        // registration is kept.
        if (current != null && current.code != region.code) {
            // Signing in on a different region: drop the old region's FCM registration.
            FcmRegistrar.forget(this)
        }
        // Selecting happens after forget, so forget runs while the session still points at the old
        // region.
        session.region.select(region)
    }

    private fun launchScan() {
        scanLauncher.launch(
            ScanOptions()
                .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                .setBeepEnabled(false)
                .setPrompt(getString(R.string.scan_qr_login))
        )
    }

    private fun onScanned(raw: String) {
        // QR contains either JSON {token, region} or the bare token.
        var token = raw
        var region = ""
        try {
            val json = JSONObject(raw)
            token = json.optString("token", "").ifEmpty { token }
            // An absent or JSON-null region leaves region empty, so the current region is used.
            if (!json.isNull("region")) region = json.optString("region")
        } catch (_: JSONException) { /* not JSON: the payload is the token itself */ }

        if (token.isBlank()) { showError(getString(R.string.qr_login_failed)); return }
        setLoading(true)
        lifecycleScope.launch {
            try {
                if (region.isNotEmpty() && region != session.region.code) {
                    // An unknown region code aborts before any login call and is reported as a QR
                    // login failure.
                    switchTo(RegionDirectory.find(region) ?: throw IOException("No active region $region"))
                }
                val response = ApiClient.get(session).qrLoginAuthenticate(QrLoginRequest(token, "android-native"))
                storeSession(response.token, response.user.id, response.user.name)
                goToMain()
            } catch (_: Exception) {
                showError(getString(R.string.qr_login_failed))
            } finally {
                setLoading(false)
            }
        }
    }

    private fun storeSession(token: String, userId: Int, userName: String) {
        session.token = token
        session.userId = userId
        session.userName = userName
        // Push the current FCM token now that a session exists.
        FcmRegistrar.registerCurrent(applicationContext)
    }

    private fun goToMain() {
        startActivity(Intent(this, HotelsActivity::class.java))
        // Finishing removes the login screen from the back stack.
        finish()
    }

    private fun setLoading(loading: Boolean) {
        binding.loginProgress.visibility = if (loading) View.VISIBLE else View.GONE
        binding.loginButton.isEnabled = !loading
    }

    private fun showError(message: String) {
        binding.loginError.text = message
        binding.loginError.visibility = View.VISIBLE
    }
}
