/*
 * Dialog callback that starts fingerprint enrollment on the privacy screen, ignoring the dialog.
 */
package com.pelrafen.an3.screens.settings

import com.afollestad.materialdialogs.MaterialDialog

class StartFingerprintAction(private val privacy: SettingsFragmentPrivacy) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        privacy.startFingerprintEnrollment()
    }
}
