/*
 * Builds a PersonDetailsPresenter when the Kodein binding calls it. The client comes from the lazy
 * ClientHolder through extractClient, and the three other constructor arguments are resolved by
 * their expected types from the binding context.
 */
package com.pelrafen.an3.screens.main_activity

import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.screens.person_details.PersonDetailsPresenter
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance
import unnamed.extractClient

class PersonDetailsPresenterProvider(
    private val clientHolder: Lazy<ClientHolder>
) : (NoArgBindingKodein<*>) -> PersonDetailsPresenter {

    override fun invoke(p: NoArgBindingKodein<*>): PersonDetailsPresenter {
        return PersonDetailsPresenter(
            clientHolder.extractClient(),
            p.instance(),
            p.instance(),
            p.instance()
        )
    }
}
