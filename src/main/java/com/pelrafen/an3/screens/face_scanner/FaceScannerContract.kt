/*
 * Pairs the scanner view and presenter: the presenter is asked to search by id or by image, or to
 * cancel, and answers through the view's searching, person, not-found and NFC-visibility calls.
 */
package com.pelrafen.an3.screens.face_scanner

import android.graphics.Bitmap
import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView

interface FaceScannerContract {
    interface View : MvpView {

        fun setNfcVisible(isVisible: Boolean)

        fun showSearching(bitmap: Bitmap)

        fun showPerson(person: Person)

        fun showNotFound()
    }

    interface Presenter : MvpPresenter<View> {
        fun searchPersonById(strId: String, silent: Boolean = false)

        fun searchFace(bitmap: Bitmap)

        fun cancelSearch()
    }
}
