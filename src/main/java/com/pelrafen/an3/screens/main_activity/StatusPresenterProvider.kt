/*
 * Singleton factory for StatusPresenter. It needs no client, so on each call all five constructor
 * arguments are resolved by type from the binding context.
 */
package com.pelrafen.an3.screens.main_activity

import com.pelrafen.an3.screens.status.StatusPresenter
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

object StatusPresenterProvider : (NoArgSimpleBindingKodein<*>) -> StatusPresenter {
    override fun invoke(p: NoArgSimpleBindingKodein<*>): StatusPresenter {
        return StatusPresenter(
            p.instance(),
            p.instance(),
            p.instance(),
            p.instance(),
            p.instance()
        )
    }
}
