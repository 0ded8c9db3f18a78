package com.pelrafen.an3.utils

import android.content.SharedPreferences

/**
 * Interface to make classes visible as Preference holders
 */
interface PreferenceHolder {
    /**
     * Store used by the preference delegates of the implementing class.
     */
    val preferences: SharedPreferences
}
