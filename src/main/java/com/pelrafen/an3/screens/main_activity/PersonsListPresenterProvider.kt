/*
 * Kodein binding factory for PersonsListPresenter. It passes the client taken from the lazy
 * ClientHolder through extractClient and one argument resolved by type from the binding context.
 */
package com.pelrafen.an3.screens.main_activity

import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.screens.persons_list.PersonsListPresenter
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance
import unnamed.extractClient

class PersonsListPresenterProvider(private val clientHolder: Lazy<ClientHolder>) : (NoArgBindingKodein<*>) -> PersonsListPresenter {
    override fun invoke(p: NoArgBindingKodein<*>): PersonsListPresenter {
        return PersonsListPresenter(clientHolder.extractClient(), p.instance())
    }
}
