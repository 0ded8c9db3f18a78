/*
 * Video settings screen. Its init gives the image resolution and preferred stream lists a summary
 * formatter that shows the selected entry text unchanged.
 */
package com.pelrafen.an3.screens.settings

import com.anggrayudi.materialpreference.IntegerListPreference
import com.pelrafen.app.R

class SettingsFragmentVideo : SettingsFragmentBase() {

    private val preferenceXmlResId: Int = R.xml.preferences_video
    private val nameStringResId: Int = R.string.video_parameters

    override val preferenceResId: Int get() = preferenceXmlResId
    override val nameResId: Int get() = nameStringResId

    override fun init() {
        (findPreference("imageResolution") as IntegerListPreference).setSummaryFormatter { s, i -> s.toString() }

        (findPreference("preferredStream") as IntegerListPreference).setSummaryFormatter { s, i -> s.toString() }
    }
}
