/*
 * Kodein provider that creates a FirstLaunchHandler, resolving all three constructor arguments
 * from the container, each one by its parameter's inferred type.
 */
package com.pelrafen.app

import com.pelrafen.an3.utils.FirstLaunchHandler

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

val FirstLaunchHandlerBinding: (NoArgSimpleBindingKodein<*>) -> FirstLaunchHandler = { aware ->
    FirstLaunchHandler(
        aware.instance(),
        aware.instance(),
        aware.instance()
    )
}
