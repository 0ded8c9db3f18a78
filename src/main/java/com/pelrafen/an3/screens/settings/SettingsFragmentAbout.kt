/*
 * Fills the About screen by looking up each preference by key. Each one gets either a click
 * handler that opens a web page, the store page or a confirmation dialog, or a fixed summary text.
 * The `as Preference` casts throw if the XML lacks a key. Link clicks are also reported through
 * Analytics.
 */
package com.pelrafen.an3.screens.settings

import android.content.Intent
import android.net.Uri
import com.afollestad.materialdialogs.MaterialDialog
import com.anggrayudi.materialpreference.Preference
import com.pelrafen.app.R
import com.pelrafen.an3.utils.Analytics
import com.pelrafen.an3.utils.Flavor
import com.pelrafen.an3.utils.Prefs
import com.squareup.phrase.Phrase
import java.util.Locale
import org.kodein.di.generic.instance

class SettingsFragmentAbout : SettingsFragmentBase() {

    private val preferenceXmlId = R.xml.preferences_about
    private val nameStringResId = R.string.about
    val prefs: Prefs by instance()
    private val analytics: Analytics by instance()

    override val preferenceResId: Int get() = preferenceXmlId
    override val nameResId: Int get() = nameStringResId

    override fun init() {
        (findPreference<Preference>("support") as Preference).let {
            // Shown only when Flavor.isAxxon() returns true.
            it.setVisible(Flavor.isAxxon())
            it.setOnPreferenceClickListener {
                val url = getString(R.string.href_support)
                val i = android.content.Intent(Intent.ACTION_VIEW)
                i.setDataAndType(Uri.parse(url), "text/html")
                // If no app can open the link, the tap is silently dropped, but the analytics
                // event below is still sent.
                try {
                    startActivity(i)
                } catch (ignore: android.content.ActivityNotFoundException) {
                }
                analytics.uiAction(this, "help button clicked")
                true
            }
        }
        (findPreference<Preference>("rate") as Preference).let {
            it.setVisible(true)
            it.setOnPreferenceClickListener {
                // Phrase fills the optional app_id placeholder of the store URL template with the
                // package id.
                val uri = Uri.parse(Phrase.from(context, R.string.appInPlayMarketURLblank)
                    .putOptional("app_id", "com.example.viewer")
                    .format().toString())
                val intent = Intent(Intent.ACTION_VIEW, uri)
               analytics.uiAction(this, "rate button clicked")
                startActivity(intent)
                true
            }
        }
        (findPreference<Preference>("tutorial") as Preference).let {
            it.setOnPreferenceClickListener {
                // The positive button hands this fragment to ResetTutorialAction, and the negative
                // button does nothing; returning true marks the click as consumed.
                MaterialDialog(requireContext())
                    .title(R.string.tutorial_restart)
                    .message(R.string.tutorial_restart_)
                    .positiveButton(click = ResetTutorialAction(this@SettingsFragmentAbout))
                    .negativeButton(click = NoOpDialogAction)
                    .show()
                true
            }
        }
        (findPreference<Preference>("privacy_policy") as Preference).let {
            it.setOnPreferenceClickListener {
                analytics.uiAction(this, "user read privacy policy!")
                val url = getString(R.string.href_privacy_policy)
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(i)
                true
            }
        }
        (findPreference<Preference>("build_info") as Preference).let {
            // Hidden, though its summary is still computed below.
            it.setVisible(false)
            var prefix = "2022-08-18T12:14Z"
            // Makes the ISO-style timestamp readable: dashes become dots, the T separator becomes
            // a space and the trailing Z is dropped.
            prefix = prefix.replace("-", ".").replace("T", " ").replace("Z", "")
            var branch = "master"
            // The master branch, in any letter case, is shown as empty, leaving only the timestamp
            // after a leading space.
            branch = if (branch.toLowerCase(Locale.getDefault()) == "master") ""
            else branch

            it.summary = "$branch $prefix"
        }
        (findPreference<Preference>("about") as Preference).let {
            it.summary = "3.6.5(20)"
        }
    }
}
