/*
 * Builds a FaceScanerPresenter from the client taken from the lazy ClientHolder through
 * extractClient, plus two arguments that p.instance() resolves by the types the constructor
 * expects at those positions.
 */
package com.pelrafen.an3.screens.main_activity

import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.screens.face_scanner.FaceScanerPresenter
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance
import unnamed.extractClient

class FaceScannerPresenterProvider(
    private val clientHolder: Lazy<ClientHolder>
) : (NoArgBindingKodein<*>) -> FaceScanerPresenter {
    override fun invoke(p: NoArgBindingKodein<*>): FaceScanerPresenter {
        return FaceScanerPresenter(
            clientHolder.extractClient(),
            p.instance(),
            p.instance()
        )
    }
}
