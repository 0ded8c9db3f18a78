/*
 * Kodein binding factory for MainPresenter. Unlike the other providers, it hands over the
 * ClientHolder itself rather than an extracted client, so the presenter can clear and replace the
 * client. The other four arguments are resolved by type from the binding.
 */
package com.pelrafen.an3.screens.main_activity

import com.pelrafen.an3.api.common.ClientHolder
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

class MainPresenterProvider(
    private val clientHolder: Lazy<ClientHolder>
) : (NoArgSimpleBindingKodein<*>) -> MainPresenter {

    override fun invoke(p: NoArgSimpleBindingKodein<*>): MainPresenter {
        return MainPresenter(
            clientHolder.clientHolderOf(),
            p.instance(),
            p.instance(),
            p.instance(),
            p.instance()
        )
    }
}

/**
 * Reads Lazy.value, which creates the ClientHolder on the first access and returns the same
 * instance afterwards.
 */
fun Lazy<ClientHolder>.clientHolderOf(): ClientHolder = value
