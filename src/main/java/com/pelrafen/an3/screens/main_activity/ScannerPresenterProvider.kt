/*
 * Builds a ScannerPresenter on each binding call. It uses the client obtained from the lazy
 * ClientHolder through extractClient and one more argument that the binding context resolves by
 * its type.
 */
package com.pelrafen.an3.screens.main_activity

import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.screens.barcode_scanner.ScannerPresenter
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance
import unnamed.extractClient

class ScannerPresenterProvider(
    private val clientHolder: Lazy<ClientHolder>
) : (NoArgBindingKodein<*>) -> ScannerPresenter {
    override fun invoke(p: NoArgBindingKodein<*>): ScannerPresenter {
        return ScannerPresenter(
            clientHolder.extractClient(),
            p.instance()
        )
    }
}
