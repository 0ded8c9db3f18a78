/*
 * Kodein factory keyed by RotationAngle that hands each angle to the App's getLibVlc. It ignores
 * the container argument and declares its result as Any.
 */
package com.pelrafen.app

import com.pelrafen.an3.utils.RotationAngle

import org.kodein.di.bindings.BindingKodein

class LibVlcFactoryBinding(val app: App) : (BindingKodein<*>, RotationAngle) -> Any {
    override fun invoke(kodein: BindingKodein<*>, angle: RotationAngle): Any {
        return app.getLibVlc(angle)
    }
}
