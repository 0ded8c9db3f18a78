/*
 * Singleton factory that returns a new NfcReader on every call and ignores the binding context.
 */
package com.pelrafen.an3.screens.main_activity

import com.pelrafen.an3.utils.NfcReader
import org.kodein.di.bindings.NoArgBindingKodein

object NfcReaderProvider : (NoArgBindingKodein<*>) -> NfcReader {

    override fun invoke(p: NoArgBindingKodein<*>): NfcReader {
        return NfcReader()
    }
}
