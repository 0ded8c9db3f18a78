/*
 * A Kodein provider function that builds a new PtzPresenter from the telemetry of the current
 * client. The ClientHolder is resolved lazily on first use, and a client must be set by call time,
 * since a null client throws.
 */
package com.pelrafen.an3.screens.onecam

import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.screens.onecam.ptz.PtzPresenter

import kotlin.Lazy

import org.kodein.di.bindings.NoArgBindingKodein

class PtzProviderLambda(
    private val clientLazy: Lazy<ClientHolder>
) : (NoArgBindingKodein<*>) -> PtzPresenter {

    override fun invoke(provider: NoArgBindingKodein<*>): PtzPresenter {
        return PtzPresenter(
            clientLazy.value.client!!.telemetry()
        )
    }
}
