/*
 * Defines the MVP pairing for the alerts screen. The presenter handles appearance changes, saving
 * and item taps, while the view installs the adapter, opens event details and applies the chosen
 * layout.
 */
package com.pelrafen.an3.screens.alerts

import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView
import com.pelrafen.an3.utils.EventsHelper.Appearance

interface AlertsContract {

    interface View : MvpView {
        fun setAdapter(adapter: AlertsAdapter?)
        fun showEventDetails(event: AlarmEvent)
        fun setCurrentAppearance(appearance: Appearance, tileWidth: Int = 0)
    }

    interface Presenter: MvpPresenter<View> {
        fun onAppearanceChanged(appearance: Appearance, tileWidth: Int = 0)
        fun saveAppearance()

        fun onItemClick(event: AlarmEvent?)
    }
}
