/*
 * Kodein binding factory for MulticamPresenter. Each call takes the client from the lazy
 * ClientHolder through extractClient and resolves the five remaining constructor arguments by type
 * from the binding context.
 */
package com.pelrafen.an3.screens.main_activity

import com.pelrafen.an3.api.common.ClientHolder
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance
import unnamed.MulticamPresenter
import unnamed.extractClient

class MulticamPresenterProvider(
    private val clientHolder: Lazy<ClientHolder>
) : (NoArgBindingKodein<*>) -> MulticamPresenter {
    override fun invoke(p: NoArgBindingKodein<*>): MulticamPresenter {
        return MulticamPresenter(
            clientHolder.extractClient(),
            p.instance(),
            p.instance(),
            p.instance(),
            p.instance(),
            p.instance()
        )
    }
}
