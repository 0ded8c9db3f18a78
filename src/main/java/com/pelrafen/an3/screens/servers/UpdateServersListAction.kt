/*
 * Callback that asks the activity's presenter to redraw the server list.
 */
package com.pelrafen.an3.screens.servers

class UpdateServersListAction(
        private val activity: ServersActivity) : () -> Unit {

    override fun invoke() = activity.presenter.updateServersList()
}
