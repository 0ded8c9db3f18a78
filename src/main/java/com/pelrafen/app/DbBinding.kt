package com.pelrafen.app

import com.pelrafen.an3.utils.db.Db

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

/**
 * Db.create receives one container-resolved argument.
 */
val DbBinding: (NoArgSimpleBindingKodein<*>) -> Db = { aware ->
    Db.create(aware.instance())
}
