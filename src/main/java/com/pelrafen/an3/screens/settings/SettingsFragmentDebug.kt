/*
 * Debug settings screen. It copies and shares the push token, switches Crashlytics collection from
 * a checkbox, and lists log files to share or clear. Changing the log collection mode or the HTTP
 * logging option prompts an app restart through promtRestartApp. The log group is shown only for
 * some application ids. Most preferences are looked up with unchecked casts, so each key must
 * exist in the debug XML, or init throws.
 */
package com.pelrafen.an3.screens.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.anggrayudi.materialpreference.CheckBoxPreference
import com.anggrayudi.materialpreference.Preference
import com.pelrafen.app.BuildConfig
import com.pelrafen.app.R
import com.pelrafen.an3.utils.LogCollection
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.kodein.di.generic.instance
import timber.log.Timber
import unnamed.DialogDismissAction
import unnamed.RestartAppCallback

class SettingsFragmentDebug : SettingsFragmentBase() {
    override val preferenceResId = R.xml.preferences_debug
    override val nameResId = R.string.debug

    val prefs: Prefs by instance()

    /**
     * Offers a restart; the changed setting applies after the app starts again.
     */
    private fun promtRestartApp() {
        MaterialDialog(requireContext())
            .positiveButton(click = RestartAppCallback())
            .negativeButton(click = DialogDismissAction)
            .message(R.string.restart_app_now)
            .show()
    }

    /**
     * The snackbar is shown even when no clipboard service is found and nothing was copied.
     */
    override fun init() {
        (findPreference("copy_fcm_token") as Preference).onPreferenceClickListener = {
            val clipboard =
                context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText("fcm token", prefs.pushToken)
            clipboard?.setPrimaryClip(clip)

            Timber.i("FCM device id: ${prefs.pushToken}")
            requireView().snackbar(
                R.string.fcm_token_copied, R.string.share_content,
                ShareTokenAction(this@SettingsFragmentDebug)
            )
            true
        }

        val analyticsPreference = findPreference("isAnalyticsEnabled") as CheckBoxPreference
        // Crashlytics collection follows the checkbox's checked state as read inside the click
        // listener.
        analyticsPreference.onPreferenceClickListener = {
            FirebaseCrashlytics.getInstance()
                .setCrashlyticsCollectionEnabled(analyticsPreference.isChecked)
            true
        }

        val shareLogPreference = findPreference("shareLogFile") as Preference
        // This count includes every entry that LogCollection.logs returns, before the file and
        // extension filters used on click. Three entries with one directory show a count of 3, but
        // the dialog lists only 2. A null result shows 0.
        shareLogPreference.summary = "${LogCollection.logs(requireContext())?.size ?: 0} ${getString(R.string.files)}"
        shareLogPreference.onPreferenceClickListener = {
            val logs = LogCollection.logs(requireContext())
                ?.filter { it.isFile }
                ?.filter { it.extension == LogCollection.logExt }
            if (logs.isNullOrEmpty()) {
                // Returning false reports the click as not handled, and no dialog opens when there
                // is nothing to share.
                false
            } else {
                // ShareLogAction receives the same filtered list the labels were built from, in
                // the same order. ClearLogsAction also gets the preference itself.
                MaterialDialog(requireContext()).title(R.string.log_files)
                    .listItems(items = logs.map { LogCollection.makeListItemName(it) }, selection = ShareLogAction(logs, this))
                    .negativeButton(R.string.clear, click = ClearLogsAction(this, shareLogPreference))
                    .positiveButton(android.R.string.ok).show()
                true
            }
        }
        (findPreference("logsCollectionMode") as CheckBoxPreference).onPreferenceClickListener = {
            promtRestartApp()
            true
        }
        // apply hides the preference and returns it, so also can attach the restart prompt to it.
        // If the key is missing, both steps are skipped.
        findPreference("useHttpLoggingInteceptor")?.apply {
            isVisible = false
        }?.also {
            it.onPreferenceChangeListener = { _, _ ->
                promtRestartApp()
                true
            }
        }
        findPreference("logsGroup")?.apply {
            // The log group is visible only when the application id contains "axxon", ignoring
            // case.
            isVisible = BuildConfig.APPLICATION_ID.contains("axxon", ignoreCase = true)
        }
    }

}
