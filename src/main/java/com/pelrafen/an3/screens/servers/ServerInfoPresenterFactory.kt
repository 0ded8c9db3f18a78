/*
 * Kodein factory that builds a new ServerInfoPresenter for a server id. Its other four constructor
 * arguments are resolved by type from the container it receives.
 */
package com.pelrafen.an3.screens.servers

import com.pelrafen.an3.screens.server_info.ServerInfoPresenter
import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

object ServerInfoPresenterFactory : (BindingKodein<*>, Long) -> ServerInfoPresenter {

    /**
     * Nothing is cached, so each call creates a separate presenter for the given id.
     */
    override fun invoke(allKodein: BindingKodein<*>, serverId: Long): ServerInfoPresenter =
            allKodein.run {
                ServerInfoPresenter(
                        serverId,
                        instance(),
                        instance(),
                        instance(),
                        instance())
            }
}
