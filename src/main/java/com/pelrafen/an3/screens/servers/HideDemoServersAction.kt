/*
 * Dialog callback that turns off demo server visibility in prefs and then has the presenter redraw
 * the server list.
 */
package com.pelrafen.an3.screens.servers

import com.afollestad.materialdialogs.MaterialDialog

class HideDemoServersAction(
        private val activity: ServersActivity) : (MaterialDialog) -> Unit {

    override fun invoke(dialog: MaterialDialog) {
        activity.prefs.isDemoServersVisible = false
        activity.presenter.updateServersList()
    }
}
