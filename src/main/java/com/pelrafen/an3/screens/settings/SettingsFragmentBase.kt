/*
 * Common base for settings fragments. Subclasses name their preference XML and title string.
 * onCreatePreferences inflates the XML and only then calls init, so init can look up preferences
 * by key, and onResume shows the title as the action bar subtitle.
 */
package com.pelrafen.an3.screens.settings

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.annotation.XmlRes
import androidx.appcompat.app.AppCompatActivity
import com.anggrayudi.materialpreference.PreferenceFragmentMaterial
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein

abstract class SettingsFragmentBase : PreferenceFragmentMaterial(), KodeinAware {

    @get:XmlRes
    abstract val preferenceResId: Int

    @get:StringRes
    abstract val nameResId: Int

    // >============================> Kodein <=================================

    override val kodein by closestKodein()

    // >============================> LifeCycle <=============================

    abstract fun init()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(preferenceResId)
        init()
    }

    override fun onResume() {
        super.onResume()
        var actionBarTitle = ""
        // A title id of zero or less clears the subtitle; the cast below throws if the host isn't
        // an AppCompatActivity.
        if (nameResId > 0) {
            actionBarTitle = getString(nameResId)

        }
        (activity as AppCompatActivity).supportActionBar?.subtitle = actionBarTitle
    }
}
