/*
 * Hosts the settings screens. A root preference fragment fills the fragment container. Sub-screens
 * are pushed on the back stack with slide animations, either when a nested preference screen is
 * tapped or when the launching intent carries a "preferenceGotoCommand" extra. The stored language
 * is applied before the layout is inflated. A change in the configuration's night-mode bits makes
 * the activity finish and restart itself with the "ui" command, so the user lands back on the UI
 * sub-screen.
 */
package com.pelrafen.an3.screens.settings

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.anggrayudi.materialpreference.PreferenceActivityMaterial
import com.anggrayudi.materialpreference.PreferenceFragmentMaterial
import com.anggrayudi.materialpreference.PreferenceScreen
import com.pelrafen.app.R
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.ViewUtils
import java.util.Locale
import kotlinx.android.synthetic.main.activity_settings.*
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class SettingsActivity : PreferenceActivityMaterial(), KodeinAware {

    /**
     * Night-mode bits captured in onCreate; onConfigurationChanged compares against them to detect
     * a theme switch.
     */
    private var uiMode: Int = 0

    // >============================> Kodein <=================================

    private val parentKodein by closestKodein()
    /**
     * Retained across configuration changes and extends the closest parent container, so that
     * container's bindings are visible here too.
     */
    override val kodein by retainedKodein {
        extend(parentKodein)
    }

    // >============================> LifeCycle <=============================

    override fun onBuildPreferenceFragment(rootKey: String?): PreferenceFragmentMaterial =
        SettingsFragmentRoot()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val uiMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // Only a night-mode change restarts the activity; other changes, such as rotation, just
        // restyle the toolbar below.
        if (uiMode != this.uiMode) {
            Timber.i("devx ui mode changed: ${this.uiMode} -> $uiMode")
            finish()
            // The extra goes on this activity's own intent, so onCreate of the new instance reads
            // it and reopens the UI sub-screen.
            this.intent.putExtra("preferenceGotoCommand", "ui")
            startActivity(this.intent)
        }
        ViewUtils.updateToolbarStyle(toolbar, newConfig.orientation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the layout is inflated with the chosen locale's resources.
        setupLocale()
        setContentView(R.layout.activity_settings)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_round_arrow_back_24) //set icon before listener
        toolbar.setNavigationOnClickListener { onBackPressed() }
        ViewUtils.updateToolbarStyle(toolbar, this.resources.configuration.orientation)

        uiMode = this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val preferenceFragment = SettingsFragmentRoot()
        val args = Bundle()
        preferenceFragment.arguments = args
        // On recreation the fragment manager restores the existing fragments and back stack, so
        // the root is added only on a fresh start.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(com.patronuslabs.surlytics.R.id.fragment_container, preferenceFragment)
                .commit()
        }

        val intent: Intent? = intent
        if (intent != null && intent.hasExtra("preferenceGotoCommand")) {
            val command = intent.getStringExtra("preferenceGotoCommand")
            // An unknown or null command maps to null and pushes nothing; a known one is tagged
            // with the command string.
            val fragment = when (command) {
                "ui"             -> SettingsFragmentUI()
                "video_parameters"-> SettingsFragmentVideo()
                "notifications"  -> SettingsFragmentNotifications()
                "privacy"        -> SettingsFragmentPrivacy()
                "connection"     -> SettingsFragmentConnection()
                "debug"          -> SettingsFragmentDebug()
                "help"           -> SettingsFragmentAbout()
                "maps"           -> SettingsFragmentMaps()
                else             -> null
            }
            if (fragment != null) {
                fragment.arguments = Bundle()
                supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.slide_in_left,
                        R.anim.slide_out_left,
                        R.anim.slide_in_right,
                        R.anim.slide_out_right
                    )
                    .replace(com.patronuslabs.surlytics.R.id.fragment_container, fragment, command)
                    .addToBackStack(null)
                    .commit()
            }
            // Removing the extra keeps a later onCreate on this same intent, such as after
            // rotation, from pushing the sub-screen a second time.
            getIntent().removeExtra("preferenceGotoCommand")
        }
    }

    override fun onPreferenceStartScreen(
        caller: PreferenceFragmentMaterial,
        screen: PreferenceScreen
    ): Boolean {
        Timber.w("devx onPreferenceStartScreen: ${screen.fragment}")
        // Builds the fragment from the class name in the screen's fragment attribute; a screen
        // without one throws here.
        val fragment = supportFragmentManager.fragmentFactory.instantiate(
            classLoader,
            screen.fragment!!
        )
        val args = Bundle()
        fragment.arguments = args

        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_right
            )
            .replace(com.patronuslabs.surlytics.R.id.fragment_container, fragment, screen.key)
            .addToBackStack(null)
            .commit()
        // Returning true tells the library the navigation was handled; the screen sits on the back
        // stack so Back returns to the caller.
        return true
    }

    override fun onBackStackChanged() {
    }


    // >============================> Helpers <=================================

    internal fun setupLocale() {
        val prefs: Prefs by this.instance()
        // With no stored language code, the system locale is left untouched.
        if (prefs.languageCode.isNullOrEmpty()) {
            return
        }
        val locale = Locale(prefs.languageCode!!)
        // Sets the process-wide default as well as the resources configuration below; for example,
        // a stored "de" makes both default formatting and string lookups German.
        Locale.setDefault(locale)
        val res = this.resources
        val config: Configuration = res.configuration
        config.setLocale(locale)
        baseContext.resources
            .updateConfiguration(config, baseContext.resources.displayMetrics)

    }
}
