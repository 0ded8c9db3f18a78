/*
 * Kodein binding factory for CamerasSortingPresenter. Each call pairs the client taken from the
 * lazy ClientHolder through extractClient with one argument whose type is inferred from the
 * constructor and resolved from the binding.
 */
package com.pelrafen.an3.screens.main_activity

import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.screens.cameras_sorting.CamerasSortingPresenter
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance
import unnamed.extractClient

class CamerasSortingPresenterProvider(
    private val clientHolder: Lazy<ClientHolder>
) : (NoArgSimpleBindingKodein<*>) -> CamerasSortingPresenter {

    override fun invoke(p: NoArgSimpleBindingKodein<*>): CamerasSortingPresenter {
        return CamerasSortingPresenter(
            clientHolder.extractClient(),
            p.instance()
        )
    }
}
