/*
 * Kodein provider that constructs a FloatingCameraView with no dependencies and ignores its
 * container argument.
 */
package com.pelrafen.app

import com.pelrafen.an3.views.FloatingCameraView

import org.kodein.di.bindings.NoArgSimpleBindingKodein

val FloatingCameraViewBinding: (NoArgSimpleBindingKodein<*>) -> FloatingCameraView = {
    FloatingCameraView()
}
