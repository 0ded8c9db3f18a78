/*
 * Declares the contract between the push-events screen and its presenter. The view takes the
 * adapter, selection-mode switches and appearance changes, and the presenter takes refresh and
 * appearance requests.
 */
package com.pelrafen.an3.screens.push_events

import com.pelrafen.an3.model.push.PushEvent
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView
import com.pelrafen.an3.mvp.Searchable
import com.pelrafen.an3.utils.EventsHelper
import com.pelrafen.an3.viewholders.IAdapterDelegate

interface PushEventsContract {

    interface View : MvpView {
        fun setAdapter(adapter: PushEventsAdapter)

        fun onEnterSelectionMode()

        fun onExitSelectionMode()

        fun setCurrentAppearance(appearance: EventsHelper.Appearance)
    }

    /**
     * One presenter object serves as the adapter's item source, the action bar's listener and the
     * search target.
     */
    interface Presenter : MvpPresenter<View>, IAdapterDelegate<PushEvent>, ActionModeCallback.OnActionListener, Searchable {

        fun refresh()

        fun onAppearanceChanged(appearance: EventsHelper.Appearance)
    }
}
