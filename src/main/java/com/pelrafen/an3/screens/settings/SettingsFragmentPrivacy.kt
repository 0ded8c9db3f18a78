/*
 * Privacy settings screen that manages the fingerprint checkbox. Without fingerprint hardware, the
 * checkbox is disabled and its summary explains why. With hardware, turning the box on while no
 * fingerprint is enrolled is rejected, and a dialog offers to open the system security settings.
 * When that activity returns, onActivityResult sets the checkbox to whether a fingerprint is now
 * enrolled.
 */
package com.pelrafen.an3.screens.settings

import android.content.Intent
import co.infinum.goldfinger.Goldfinger
import com.afollestad.materialdialogs.MaterialDialog
import com.anggrayudi.materialpreference.CheckBoxPreference
import com.pelrafen.app.R
import timber.log.Timber

class SettingsFragmentPrivacy : SettingsFragmentBase() {
    override val preferenceResId = R.xml.preferences_privacy
    override val nameResId = R.string.privacy

    /**
     * This request code is passed to startActivityForResult and matched in onActivityResult to
     * tell the enrollment return apart.
     */
    private val fingerprintRequestCode = 7

    fun startFingerprintEnrollment() {
        startActivityForResult(Intent("android.settings.SECURITY_SETTINGS"), fingerprintRequestCode)
    }

    override fun init() {
        val fingerprintPref = findPreference("isFingerprintEnabled") as CheckBoxPreference
        val goldfinger = Goldfinger.Builder(requireContext()).build()
        fingerprintPref.apply {
            isEnabled = goldfinger.hasFingerprintHardware()
        }.also {
            if (goldfinger.hasFingerprintHardware()) {
                // The listener is attached only when hardware exists. Without hardware, the box is
                // disabled and only the summary is set.
                it.onPreferenceChangeListener = changeListener@{ _, _ ->
                    val goldfingerModified =
                        Goldfinger.Builder(requireContext()).build()
                    // The change is blocked only when nothing is enrolled and the box is currently
                    // unchecked. Unchecking an already checked box always passes.
                    if (!goldfingerModified.hasEnrolledFingerprint() && !fingerprintPref.isChecked) {
                        fingerprintPref.isChecked = false
                        MaterialDialog(requireContext()).show {
                            title(R.string.fingerprint_not_set_up)
                            message(R.string.fingerprint_not_set_up_)
                            positiveButton(android.R.string.yes,
                                click = { startFingerprintEnrollment() }
                            )
                            negativeButton()
                        }
                        // Returning false rejects the new value, so the checkbox stays off until
                        // enrollment succeeds.
                        return@changeListener false
                    }
                    return@changeListener true
                }
            } else {
                it.summary = getString(R.string.fingerprint_no_sensor)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.i("onActivityResult: $requestCode")
        when (requestCode) {
            // resultCode is ignored. Enrollment alone decides the state, so returning without
            // enrolling leaves the box unchecked.
            fingerprintRequestCode -> (findPreference("isFingerprintEnabled") as CheckBoxPreference).isChecked =
                Goldfinger.Builder(requireContext()).build().hasEnrolledFingerprint()
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
