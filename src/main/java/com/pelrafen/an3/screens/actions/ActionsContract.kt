/*
 * Defines the actions screen's MVP pair: a view that takes the adapter, an item count, barcode
 * scanner visibility and execution outcomes, and a searchable presenter that handles clicks and
 * star marking by item id.
 */
package com.pelrafen.an3.screens.actions

import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView
import com.pelrafen.an3.mvp.Searchable

interface ActionsContract {
    interface View : MvpView {
        fun setAdapter(adapter: ActionsAdapter?)
        fun setBarcodeScannerVisible(isVisible: Boolean)
        fun setCount(count: Int)

        fun onExecutionSuccess()
        fun onExecutionFailed()
    }

    interface Presenter : MvpPresenter<View>, Searchable {
        fun onItemClick(itemId: String)
        fun onItemMarkChanged(itemId: String)
        fun isItemMarked(itemId: String): Boolean
    }
}
