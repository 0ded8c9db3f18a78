/*
 * Settings screen for connection options. Tapping the cloud URL item opens a text dialog prefilled
 * with the stored URL. Its input reaches CloudUrlValidator only after the positive button is
 * pressed, and empty input is refused. At the end of init, the cloud URL item and the local server
 * status item are both hidden.
 */
package com.pelrafen.an3.screens.settings

import android.text.InputType
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.pelrafen.app.R
import com.pelrafen.an3.api.cloud.IAxxonCloudClient
import com.pelrafen.an3.utils.Prefs
import org.kodein.di.generic.instance

class SettingsFragmentConnection : SettingsFragmentBase() {
    override val preferenceResId = R.xml.preferences_connection
    override val nameResId = R.string.connection

    val cloudClient: IAxxonCloudClient by instance()
    val prefs: Prefs by instance()

    override fun init() {
        // The listener returns true so the click counts as handled. If the key is missing, the
        // safe call skips the whole setup.
        findPreference("cloudUrl")?.onPreferenceClickListener = {
            MaterialDialog(requireContext()).show {
                title(R.string.title_cloud_server_url)
                input(
                    hint = null,
                    hintRes = null,
                    prefill = prefs.cloudUrl,
                    prefillRes = null,
                    inputType = InputType.TYPE_TEXT_VARIATION_URI,
                    maxLength = null,
                    waitForPositiveButton = true,
                    allowEmpty = false,
                    callback = CloudUrlValidator(this@SettingsFragmentConnection)
                )
                negativeButton()
            }
            true
        }
        // Hiding happens after the click listener is attached, so the listener stays registered on
        // the hidden item.
        findPreference("cloudUrl")?.isVisible = false
        findPreference("checkLocalServersStatus")?.isVisible = false
    }
}
