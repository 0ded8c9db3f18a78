/*
 * Contract for the multi-camera screen. The presenter pushes sort mode, autoscroll interval,
 * cameras, groups, layouts and the active filter to the view. The view reports taps, sort and
 * interval changes, searches and filter choices back to the presenter.
 */
package com.pelrafen.an3.screens.multicam

import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.CamerasContainer
import com.pelrafen.an3.model.DewarpState
import com.pelrafen.an3.model.Group
import com.pelrafen.an3.model.Layout
import com.pelrafen.an3.model.Sorting
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView

interface MulticamContract {

    interface View : MvpView {

        fun setSortMode(mode: Sorting.Cameras)

        fun setAutoscrollInterval(interval: AutoscrollInterval)

        fun showCameras(cameras: List<Camera>)

        fun showGroups(items: List<Group>)

        fun setFilter(container: CamerasContainer)

        fun clearFilter()

        fun showLayouts(items: List<Layout>)
    }

    interface Presenter : MvpPresenter<View> {

        fun onAutoscrollIntervalChanged(interval: AutoscrollInterval)

        fun reconnect()

        fun onClick(position: Int)

        /**
         * Nullable, so a position may have no dewarp state.
         */
        fun getDewarpStateAt(position: Int): DewarpState?

        fun filterChosen(group: Group?)

        fun invalidateSnapshotCache()

        /**
         * filterChosen is overloaded on Group? and Layout?, so a bare null argument is ambiguous
         * and must be typed.
         */
        fun filterChosen(layout: Layout?)

        fun onSortModeChanged(mode: Sorting.Cameras)

        fun clearFilter()

        fun search(query: String)
    }

    enum class AutoscrollInterval { SEC_10, SEC_30, MIN_1}

    enum class Appearance { TILE, LIST }
}
