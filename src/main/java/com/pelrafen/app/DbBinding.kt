/*
 * Kodein provider that obtains the IDb implementation from Db.create, passing it one dependency
 * resolved from the container.
 */
package com.pelrafen.app

import com.pelrafen.an3.utils.db.Db
import com.pelrafen.an3.utils.db.IDb

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

val DbBinding: (NoArgSimpleBindingKodein<*>) -> IDb = { aware ->
    Db.create(aware.instance())
}
