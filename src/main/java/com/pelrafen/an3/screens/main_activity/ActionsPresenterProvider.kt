/*
 * Builds an ActionsPresenter whenever the Kodein binding calls this factory. The client is taken
 * from the lazy ClientHolder through extractClient, and the two remaining constructor arguments
 * are resolved by type from the binding context p.
 */
package com.pelrafen.an3.screens.main_activity

import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.screens.actions.ActionsPresenter
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance
import unnamed.extractClient

class ActionsPresenterProvider(private val clientHolder: Lazy<ClientHolder>) : (NoArgSimpleBindingKodein<*>) -> ActionsPresenter {
    override fun invoke(p: NoArgSimpleBindingKodein<*>): ActionsPresenter {
        return ActionsPresenter(
            clientHolder.extractClient(),
            p.instance(),
            p.instance()
        )
    }
}
