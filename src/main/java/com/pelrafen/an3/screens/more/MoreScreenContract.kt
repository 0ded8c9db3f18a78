/*
 * Marker view and presenter types for the More screen; neither adds members.
 */
package com.pelrafen.an3.screens.more

import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView

interface MoreScreenContract {
    interface View : MvpView
    interface Presenter : MvpPresenter<View>
}
