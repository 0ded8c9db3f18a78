/*
 * Maps settings screen that inflates its preference XML under the maps title and adds no behaviour
 * in init.
 */
package com.pelrafen.an3.screens.settings

import com.pelrafen.app.R

class SettingsFragmentMaps : SettingsFragmentBase() {
    override val preferenceResId = R.xml.preferences_maps
    override val nameResId = R.string.maps

    override fun init() {
    }
}
