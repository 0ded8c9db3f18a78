/*
 * Kodein provider that creates a WidgetConfigPresenter, resolving all five constructor arguments
 * from the container, each one by its parameter's inferred type.
 */
package com.pelrafen.app

import com.pelrafen.an3.screens.widget.WidgetConfigPresenter

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

val WidgetConfigPresenterBinding: (NoArgSimpleBindingKodein<*>) -> WidgetConfigPresenter = { aware ->
    WidgetConfigPresenter(
        aware.instance(),
        aware.instance(),
        aware.instance(),
        aware.instance(),
        aware.instance()
    )
}
