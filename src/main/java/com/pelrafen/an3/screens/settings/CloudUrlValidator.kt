/*
 * Checks text typed into the server URL dialog. It must parse as an HTTP URL with a host. If it
 * does, the URL goes to the cloud client and the preferences, and any pending OTP login is
 * dropped.
 */
package com.pelrafen.an3.screens.settings

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.app.R
import com.pelrafen.an3.utils.toast
import okhttp3.HttpUrl.Companion.toHttpUrl
import timber.log.Timber

class CloudUrlValidator(private val connection: SettingsFragmentConnection) : (MaterialDialog, CharSequence) -> Unit {
    override fun invoke(dialog: MaterialDialog, input: CharSequence) {
        try {
            val u = input.toString().toHttpUrl()

            // ensure we have a host defined in the URL
            if (u.host.isEmpty()) {
                throw IllegalArgumentException()
            }

            connection.cloudClient.url = u.toString()
            connection.prefs.cloudUrl = u.toString()

            // clear any pending OTP login process
            connection.prefs.cloudLoginOtpWaiting = false
        } catch (e: Exception) {
            // A parse failure or an empty host lands here before anything is stored.
            Timber.e("invalid url: $input")
            connection.toast(R.string.server_url_invalid)
        }
    }
}
