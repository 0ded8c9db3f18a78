/*
 * Dialog callback that sets the tutorial state to true for every screen, in the about screen's
 * preferences.
 */
package com.pelrafen.an3.screens.settings

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.an3.utils.tutorial.Tutorial

class ResetTutorialAction(private val about: SettingsFragmentAbout) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        Tutorial.setStateForAllScreens(about.prefs, true)
    }
}
