/*
 * Builds a MapsPresenter whenever the Kodein binding calls this factory. It passes the client from
 * the lazy ClientHolder through extractClient, followed by three arguments resolved by type from
 * the binding context.
 */
package com.pelrafen.an3.screens.main_activity

import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.screens.maps.MapsPresenter
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance
import unnamed.extractClient

class MapsPresenterProvider(private val clientHolder: Lazy<ClientHolder>) : (NoArgSimpleBindingKodein<*>) -> MapsPresenter {
    override fun invoke(p: NoArgSimpleBindingKodein<*>): MapsPresenter {
        return MapsPresenter(
            clientHolder.extractClient(),
            p.instance(),
            p.instance(),
            p.instance()
        )
    }
}
