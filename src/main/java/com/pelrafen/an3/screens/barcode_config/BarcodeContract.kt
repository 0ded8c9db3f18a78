/*
 * Links the scan screen and its presenter: scanned text goes in, showResult reports the outcome,
 * and import saves it.
 */
package com.pelrafen.an3.screens.barcode_config

import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView

interface BarcodeContract {

    interface View : MvpView {

        fun showResult(isSuccess: Boolean, name: String, url: String)
    }

    interface Presenter : MvpPresenter<View> {

        fun scanned(content: String)

        fun import()
    }
}
