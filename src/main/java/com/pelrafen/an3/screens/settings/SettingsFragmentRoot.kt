/*
 * Top-level settings screen that inflates the root preference XML, uses 0 as its name resource,
 * and adds nothing in init.
 */
package com.pelrafen.an3.screens.settings

import com.pelrafen.app.R

class SettingsFragmentRoot : SettingsFragmentBase() {
    override val preferenceResId = R.xml.preferences_root
    override val nameResId = 0

    override fun init() {
    }
}
