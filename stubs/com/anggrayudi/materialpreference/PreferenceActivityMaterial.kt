// Stand-in for MaterialPreference (com.anggrayudi:materialpreference:3.7.0), which no registry serves:
// the base activity of a settings screen. PreferenceFragmentMaterial hands it the clicks on a
// PreferenceScreen, and it follows the back stack of its fragments.
package com.anggrayudi.materialpreference

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

abstract class PreferenceActivityMaterial : AppCompatActivity(), FragmentManager.OnBackStackChangedListener {

    /** Builds the fragment of the screen with the given key (null: the root screen). */
    abstract fun onBuildPreferenceFragment(rootKey: String?): PreferenceFragmentMaterial

    /** Opens [screen], clicked in [caller]; true when it was handled. */
    abstract fun onPreferenceStartScreen(caller: PreferenceFragmentMaterial, screen: PreferenceScreen): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.addOnBackStackChangedListener(this)
    }

    override fun onDestroy() {
        supportFragmentManager.removeOnBackStackChangedListener(this)
        super.onDestroy()
    }
}
