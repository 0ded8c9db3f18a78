/*
 * Splits the camera sorting screen in two: the view only receives an adapter and a saved notice,
 * while the presenter feeds the adapter per-position counts, names and settings and records moves,
 * switches and saving.
 */
package com.pelrafen.an3.screens.cameras_sorting

import com.pelrafen.an3.model.ServerSetting
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView

interface CamerasSortingContract {

    interface View : MvpView {
        fun setAdapter(adapter: CamerasSortingAdapter)
        fun onSaved()
    }

    interface Presenter : MvpPresenter<View> {
        fun clear()

        fun camerasCount(): Int
        fun getCameraName(position: Int): String
        fun getConfig(position: Int): ServerSetting.CameraSetting
        fun itemMoved(from: Int, to: Int)
        fun itemSwitched(position: Int, isEnabled: Boolean)
        fun save()
    }
}
