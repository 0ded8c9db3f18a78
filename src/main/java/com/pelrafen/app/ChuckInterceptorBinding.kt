/*
 * Kodein provider that builds a ChuckInterceptor, resolving its single constructor argument from
 * the container by its inferred type.
 */
package com.pelrafen.app

import com.readystatesoftware.chuck.ChuckInterceptor

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

val ChuckInterceptorBinding: (NoArgSimpleBindingKodein<*>) -> ChuckInterceptor = { aware ->
    ChuckInterceptor(aware.instance())
}
