/*
 * Kodein binding function that builds an EventsUpdaterPresenter, resolving each of its three
 * constructor arguments by type from the given context.
 */
package com.pelrafen.an3.screens.servers

import com.pelrafen.an3.screens.events_updater.EventsUpdaterPresenter
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

object EventsUpdaterPresenterProvider: (NoArgBindingKodein<*>) -> EventsUpdaterPresenter {

    override fun invoke(ctx: NoArgBindingKodein<*>): EventsUpdaterPresenter {
        // run makes the binding context the receiver, so each instance() call resolves against it.
        ctx.run {
            return EventsUpdaterPresenter(
                    instance(),
                    instance(),
                    instance()
            )
        }
    }
}
