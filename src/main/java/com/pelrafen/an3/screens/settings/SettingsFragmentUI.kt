/*
 * Builds the interface settings screen from three preferences: a theme choice that sets the night
 * mode, a toggle that passes the camera-ID setting to the client builder, and a language picker.
 * Theme and language changes both set prefs.restartAfterPrefChange. A language pick also stores
 * the code, applies it to the activity and resources, and restarts the activity so it reopens on
 * this screen.
 */
package com.pelrafen.an3.screens.settings

import androidx.appcompat.app.AppCompatDelegate
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.anggrayudi.materialpreference.CheckBoxPreference
import com.anggrayudi.materialpreference.Preference
import com.pelrafen.app.R
import com.pelrafen.an3.api.common.IClientBuilder
import com.pelrafen.an3.utils.Flavor
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.Themes
import org.kodein.di.generic.instance
import java.util.Locale

class SettingsFragmentUI : SettingsFragmentBase() {

    /**
     * One entry in the language picker; localisedContent is always empty here.
     */
    data class LocaleItem(val locale: Locale, val name: String, val localisedContent: String)

    private val preferenceXmlResId: Int = R.xml.preferences_ui
    private val nameStringResId: Int = R.string.ui

    private val clientBuilder: IClientBuilder by instance()
    private val prefs: Prefs by instance()

    override val preferenceResId: Int get() = preferenceXmlResId
    override val nameResId: Int get() = nameStringResId

    override fun init() {
        // newValue is the chosen index into Themes.values(), so the entries must follow the enum
        // order; returning true lets the preference store it.
        findPreference("theme")?.onPreferenceChangeListener = { _, newValue ->
            val defaultMode = when (Themes.values()[newValue as Int]) {
                Themes.AUTO -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                Themes.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
                Themes.DARK -> AppCompatDelegate.MODE_NIGHT_YES
            }

            prefs.restartAfterPrefChange = true
            AppCompatDelegate.setDefaultNightMode(defaultMode)
            true
        }

        (findPreference("showCamerasId") as CheckBoxPreference).onPreferenceChangeListener = { _, obj ->
            val showNames = obj as Boolean
            clientBuilder.showCamerasId(showNames)
            true
        }

        val languagePreference = (findPreference("languageCode") as Preference)
        // This flavor's list leaves out RU; Locale turns each code into a lowercase language.
        val localesList= if (Flavor.isAxxonOne()) {
            listOf("EN", "CS", "ZH", "IW", "FA", "PT", "ES")
        } else {
            listOf("EN", "RU", "CS", "ZH", "IW", "FA", "PT", "ES")
        }

        val locales: List<Locale> = localesList.map { Locale(it) }
        // Each name is the language in its own tongue with the first letter uppercased, e.g. es
        // becomes Español.
        val localizedNames =
            locales.map { it.getDisplayLanguage(it).substring(0, 1).uppercase() + it.getDisplayLanguage(it).substring(1) }

        val items = locales.zip(localizedNames).map { (locale, localizedName) ->
            LocaleItem(locale, localizedName, "")
        }

        // The summary shows the saved language named in the default locale, or the default text
        // when none is saved.
        val text = if (prefs.languageCode.isNullOrEmpty()) getString(R.string.default_value) else
            Locale(prefs.languageCode!!).getDisplayLanguage().capitalize()
        languagePreference.summary = text

        // it is the clicked preference; returning true marks the click as handled.
        languagePreference.onPreferenceClickListener = {
            MaterialDialog(requireContext()).title(R.string.language)
                .listItems(null, items.map { it.name }, null, true) { _, index, _ ->
                    prefs.languageCode = items[index].locale.language
                    it.summary = items[index].name

                    (activity as SettingsActivity).setupLocale()

                    // The picked locale is also written into this fragment's resources
                    // configuration.
                    val config = resources.configuration
                    config.setLocale(items[index].locale)

                    // The activity is finished and restarted with no transition animation; its
                    // intent carries the extra that brings it back to this screen.
                    activity?.finish()

                    @Suppress("DEPRECATION")
                    activity?.overridePendingTransition(0, 0)

                    // return to this our preference fragment
                    activity?.intent?.putExtra("preferenceGotoCommand", "ui")
                    activity?.startActivity(activity?.intent)

                    prefs.restartAfterPrefChange = true
                }
                .positiveButton()
                .negativeButton()
                .show()
            true
        }
    }
}
