/*
 * Drives the widget configuration screen. start lists the stored servers sorted by name, and a
 * click records which server submit will use. submit builds a client for that server, then loads
 * its macros or cameras (chosen by type) into a consumer on the UI thread. macroChosen or
 * onCameraChosen writes the widget record and asks the view to apply and close. The adapter is
 * created in attachView and dropped in detachView, and it reads the shared items list through
 * getItem and getItemCount.
 */
package com.pelrafen.an3.screens.widget

import android.graphics.Color
import android.graphics.Point
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.MacroAction
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.WidgetData
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.Analytics
import com.pelrafen.an3.utils.ImageCache.SnapshotCache
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.observeOnUiThread
import com.pelrafen.an3.api.common.IClientBuilder
import io.reactivex.rxjava3.disposables.Disposable
import unnamed.CameraChooserLoader
import unnamed.MultiCaseLoadConsumer

class WidgetConfigPresenter(
    val db: IDb, val prefs: Prefs,
    val clientBuilder : IClientBuilder,
    val snapshotCache: SnapshotCache,
    analytics: Analytics,
) : PresenterBase<WidgetConfigContract.View>(), WidgetConfigContract.Presenter{

    /**
     * Set by init and used as the key for the stored widget.
     */
    var widgetId = 0
    var adapter: WidgetConfigAdapter? = null
    var itemClickListener : ((Int) -> Unit)? = null
    /**
     * Stays null until start runs. If no servers are stored it remains null, and submit does
     * nothing.
     */
    var submitAction : (()->Unit)? = null
    var items: MutableList<WidgetConfigContract.ListItem> = mutableListOf()
    var type = WidgetConfigContract.Type.MACRO
    /**
     * Disposed before each new build and by cancelConnection.
     */
    var connectionDisposable : Disposable = Disposable.empty()
    var chooserDisposable : Disposable = Disposable.empty()
    /**
     * Starts as white until colorChosen changes it. macroChosen copies it into the widget data.
     */
    var selectedColor = Color.WHITE

    fun macroChosen(server: Server, action: MacroAction) {
        val data = WidgetData(widgetId, type.name, server, action)
        data.color = selectedColor
        db.putWidget(data)
        view?.applyAndClose(type, db, snapshotCache, prefs, widgetId)
    }

    fun onCameraChosen(server: Server, camera: Camera) {
        val data = WidgetData(widgetId, type.name, server, camera)
        db.putWidget(data)
        view?.applyAndClose(type, db, snapshotCache, prefs, widgetId)
    }

    fun onServerChosen(server: Server) {
        view?.showConnecting()
        // Disposing the previous build first stops an earlier server's client from also opening a
        // chooser.
        connectionDisposable.dispose()
        // The inner loading subscription is kept separately in chooserDisposable, so
        // cancelConnection can stop either stage. Each stage's error handler hides the connecting
        // indicator.
        connectionDisposable = (
            clientBuilder
                .showCamerasId(true)
                .build(server)
                .observeOnUiThread()
                .subscribe({ client ->
                    // The chooser is shown once the client's macros or cameras are loaded.
                    chooserDisposable = (
                        if (type == WidgetConfigContract.Type.MACRO)
                            client.actions().getActions(true).toList().observeOnUiThread()
                                .subscribe(MultiCaseLoadConsumer(this, client, 2), { view?.hideConnecting() })
                        else
                            client.configuration().cameras().toList().observeOnUiThread()
                                .subscribe(CameraChooserLoader(this, client), { view?.hideConnecting() })
                    ).autodispose()
                }, {
                    // A failed client build only hides the connecting indicator.
                    view?.hideConnecting()
                })
        ).autodispose()
    }

    /**
     * Fills the same list instance the adapter reads, so the adapter sees the new rows without
     * being replaced.
     */
    fun replaceItems(list: List<WidgetConfigContract.ListItem>) {
        items.clear()
        items.addAll(list)
        // Selects the first row, which matches start's default submitAction pointing at the first
        // server.
        adapter?.selectedItemPosition = 0
        adapter?.notifyDataSetChanged()
    }

    override fun cancelConnection() {
        connectionDisposable.dispose()
        chooserDisposable.dispose()
    }

    override fun colorChosen(color: Int) {
        selectedColor = color
    }

    override fun detachView() {
        // After this, replaceItems still updates items but has no adapter to notify.
        super.detachView()
        adapter = null
    }

    /**
     * The position must be below getItemCount.
     */
    override fun getItem(position: Int)= items[position]

    override fun getItemCount() = items.size

    override fun init(type: WidgetConfigContract.Type, widgetId: Int) {
        this.widgetId = widgetId
        this.type = type
    }

    override fun isItemSelected(item: WidgetConfigContract.ListItem): Boolean {
        return false
    }

    override fun onItemClick(position: Int, center: Point?) {
        itemClickListener?.invoke(position)
    }

    override fun onItemLongClick(position: Int) {

    }

    override fun start() {
        super.start()
        view?.setAdapter(adapter)
        // Click positions index into this list. This lines up with the rows because items are
        // mapped from it in the same order. For example, servers "b" and "a" give rows ["a", "b"],
        // so a click at position 1 picks "b".
        val availableDevices = db.getServers().sortedBy { s->s.name }
        replaceItems(availableDevices.map { WidgetConfigContract.ListItem(it.name) } )
        // Lets submit work without a click by defaulting to the first server.
        availableDevices.firstOrNull()?.let { server ->
            submitAction = { onServerChosen(server) }
        }
        // A click only changes which server submit will use. No connection starts until submit is
        // called.
        itemClickListener = { position ->
            val server = availableDevices[position]
            submitAction = { onServerChosen(server) }
        }
        view?.onShowServerChooser()
    }

    override fun stop() {
        super.stop()

    }

    override fun submit() {
        submitAction?.invoke()
    }

    override fun attachView(mvpView: WidgetConfigContract.View) {
        super.attachView(mvpView)
        // A fresh adapter is created on each attach and passed to the view in start.
        adapter = WidgetConfigAdapter(this)
    }
}
