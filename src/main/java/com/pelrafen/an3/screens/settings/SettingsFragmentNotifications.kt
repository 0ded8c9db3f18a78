/*
 * Notifications settings screen that inflates its preference XML under the notifications title and
 * adds no extra behaviour.
 */
package com.pelrafen.an3.screens.settings

import com.pelrafen.app.R

class SettingsFragmentNotifications : SettingsFragmentBase() {
    override val preferenceResId = R.xml.preferences_notifications
    override val nameResId = R.string.notifications

    override fun init() {
    }
}
