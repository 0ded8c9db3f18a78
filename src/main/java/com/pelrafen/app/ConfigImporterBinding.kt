/*
 * Kodein provider that creates a ConfigImporter, resolving all four constructor arguments from the
 * container, each one by its parameter's inferred type.
 */
package com.pelrafen.app

import com.pelrafen.an3.utils.ConfigImporter

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

val ConfigImporterBinding: (NoArgSimpleBindingKodein<*>) -> ConfigImporter = { aware ->
    ConfigImporter(
        aware.instance(),
        aware.instance(),
        aware.instance(),
        aware.instance()
    )
}
