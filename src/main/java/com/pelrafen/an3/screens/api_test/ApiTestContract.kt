/*
 * Defines the MVP contract for an API test screen. The view receives Items through addItem, and
 * the presenter runs them with startAllItems. Each Item has an id, optional cameras, an Interactor
 * that runs a request and a Listener that receives its start, result or error.
 */
package com.pelrafen.an3.screens.api_test

import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView

import hu.akarnokd.rxjava3.retrofit.Result

import java.io.IOException

import okhttp3.ResponseBody

interface ApiTestContract {

    interface View : MvpView {

        fun addItem(item: Item)
    }

    interface Presenter : MvpPresenter<View> {

        fun startAllItems()
    }

    /**
     * cameras defaults to empty; interactor and listener stay null until assigned.
     */
    open class Item(val id: String, val cameras: List<Camera> = emptyList()) {

        var interactor: Interactor? = null

        var listener: Listener? = null
    }

    interface Interactor {

        fun execute(camera: Camera? = null)
    }

    interface Listener {

        fun onRequest()

        /**
         * May throw IOException, for example while reading the response body.
         */
        @Throws(IOException::class)
        fun onResult(result: Result<ResponseBody>)

        fun onError(throwable: Throwable)
    }
}
