/*
 * Kodein binding factory for AlertsPresenter. Each call takes the client out of the lazy
 * ClientHolder through extractClient and resolves one further constructor argument by type from
 * the binding context.
 */
package com.pelrafen.an3.screens.main_activity

import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.screens.alerts.AlertsPresenter
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance
import unnamed.extractClient

class AlertsPresenterProvider(
    private val clientHolder: Lazy<ClientHolder>
) : (NoArgSimpleBindingKodein<*>) -> AlertsPresenter {

    override fun invoke(p: NoArgSimpleBindingKodein<*>): AlertsPresenter {
        return AlertsPresenter(
            clientHolder.extractClient(),
            p.instance()
        )
    }
}
