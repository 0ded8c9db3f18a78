/*
 * Kodein provider that resolves a Context from the container, opens that Context's default
 * SharedPreferences and wraps them in Prefs.
 */
package com.pelrafen.app

import androidx.preference.PreferenceManager

import com.pelrafen.an3.utils.Prefs

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

val PrefsBinding: (NoArgSimpleBindingKodein<*>) -> Prefs = { aware ->
    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
        aware.instance()
    )
    Prefs(sharedPreferences)
}
