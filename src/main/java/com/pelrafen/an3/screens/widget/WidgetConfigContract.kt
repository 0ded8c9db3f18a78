/*
 * Defines the contract for the widget configuration screen. The presenter shows a server chooser,
 * then a macro or camera chooser, and finally tells the view to apply the stored widget and close.
 */
package com.pelrafen.an3.screens.widget

import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView
import com.pelrafen.an3.utils.ImageCache.SnapshotCache
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.viewholders.IAdapterDelegate

interface WidgetConfigContract {
    /**
     * The kind of widget being set up. Its name is stored in the widget data, and it decides
     * whether macros or cameras are loaded once a server is picked.
     */
    enum class Type{
        MACRO,
        CAMERA
    }

    /**
     * A row in the chooser list. The server list fills only the title and leaves the subtitle
     * empty.
     */
    data class ListItem(
        var title: String = "",
        var subtitle: String = ""
    )


    interface View : MvpView {
        fun setAdapter(adapter: WidgetConfigAdapter?)
        fun onShowServerChooser()
        fun onShowMacroChooser()
        fun onShowCameraChooser()
        fun showConnecting()
        fun hideConnecting()
        /**
         * Called only after the widget data has been written with putWidget, using the same widget
         * id.
         */
        fun applyAndClose(
            type: Type, db: IDb,
            snapshotCache: SnapshotCache,
            prefs: Prefs, widgetId: Int
        )
    }


    /**
     * The presenter also acts as the adapter's data source, supplying rows and handling clicks.
     */
    interface Presenter : MvpPresenter<View>, IAdapterDelegate<ListItem> {
        /**
         * Must run before a server is submitted, because that step reads both values.
         */
        fun init(type: Type, widgetId: Int)
        fun submit()
        fun cancelConnection()
        fun colorChosen(color: Int)
    }
}
