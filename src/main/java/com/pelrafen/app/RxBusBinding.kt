/*
 * Kodein provider that constructs an RxBus with no dependencies and ignores its container
 * argument.
 */
package com.pelrafen.app

import com.pelrafen.an3.utils.rx.rxBus.RxBus

import org.kodein.di.bindings.NoArgSimpleBindingKodein

val RxBusBinding: (NoArgSimpleBindingKodein<*>) -> RxBus = {
    RxBus()
}
