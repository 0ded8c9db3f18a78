/*
 * Sends the stored push token as plain text through an ACTION_SEND intent started from the debug
 * screen.
 */
package com.pelrafen.an3.screens.settings

import android.content.Intent

class ShareTokenAction(private val debug: SettingsFragmentDebug) : () -> Unit {
    override fun invoke() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_TEXT, debug.prefs.pushToken)
        shareIntent.type = "text/plain"
        debug.startActivity(shareIntent)
    }
}
