/*
 * Kodein provider that builds a PushServiceManager from the held App's clientHolder, plus one
 * dependency resolved from the container. Keeping a reference to App is what gives it access to
 * that holder.
 */
package com.pelrafen.app

import com.pelrafen.an3.utils.push.PushServiceManager

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

class PushServiceManagerBinding(val app: App) : (NoArgSimpleBindingKodein<*>) -> PushServiceManager {
    override fun invoke(aware: NoArgSimpleBindingKodein<*>): PushServiceManager {
        return PushServiceManager(app.clientHolder, aware.instance())
    }
}
