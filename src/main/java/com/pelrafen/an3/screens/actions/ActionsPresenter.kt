/*
 * Loads the current server's macro actions, sorts them, strips '#' from their names and gives the
 * adapter those whose names match the search query. start must run first: it attaches the adapter,
 * reads the server setting and the marked set used by the marking methods, and decides whether the
 * scanner is shown. Search input is debounced by a timer that ends in applyFilters. Item clicks
 * execute the action through the client and report the result to the view. Mark toggles change the
 * shared marked set, save it to db and refilter.
 */
package com.pelrafen.an3.screens.actions

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.MacroAction
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.model.ServerSetting
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.observeOnUiThread
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import timber.log.Timber
import unnamed.ActionComparator

class ActionsPresenter(
        val client: Client,
        val db: IDb,
        val prefs: Prefs
) : PresenterBase<ActionsContract.View>(), ActionsContract.Presenter {

    private lateinit var serverSetting: ServerSetting
    /**
     * Changed in place by onItemMarkChanged, then passed to setMarkedActions before the setting is
     * saved.
     */
    private lateinit var markedActions: MutableSet<String>
    /**
     * Created once and kept across views; detachView only unbinds it from the view.
     */
    val adapter = ActionsAdapter(this)

    var actions: List<MacroAction> = ArrayList()
    private var searchDisposable: Disposable = Disposable.empty()

    private var query: String = ""


    override fun start() {
        view?.setAdapter(adapter)

        serverSetting = db.getServerSetting(client.server.id)
        markedActions = serverSetting.markedActions

        val server = client.server
        // The scanner is shown only for Intellect servers at or above the given version.
        view?.setBarcodeScannerVisible(server.kind == ServerKind.Intellect && server.isVersionGreaterOrEqualTo("4.11.3.3672"))

        autodispose(
                client.actions().getActions(true)
                        .sorted(ActionComparator(this))
                        .toList()
                        .observeOnUiThread()
                        .subscribe(
                                {
                                    // Names are cleaned in place before being stored, so search
                                    // matches the names without '#'.
                                    it.forEach { a -> a.name = a.name.replace("#", "") }
                                    actions = it
                                    applyFilters()
                                },
                                {
                                    // On failure, actions keeps its previous value and no
                                    // filtering runs.
                                    Timber.e(it, "Can't get actions")
                                }
                        )
        )
    }

    override fun detachView() {
        view?.setAdapter(null)
        super.detachView()
    }

    // region Events

    override fun searchByName(query: String) {
        this.query = query
        Timber.i("searchByName query: $query")

        // The query is stored at once, so the timer always filters with the latest text. For
        // example, typing "a" at 0 ms and "b" at 200 ms disposes the first timer, and a single
        // filter for "ab" runs at about 700 ms. A blank query applies after 1 ms.
        val delayMs = if (query.isBlank()) 1L else 500L
        searchDisposable.dispose()
        searchDisposable =
                autodispose(Observable.timer(delayMs, TimeUnit.MILLISECONDS)
                        .observeOnUiThread()
                        .subscribe({
                            applyFilters()
                        }, { Timber.e(it, "Failed to filter marco actions") }))
    }

    override fun cancelSearchByName() {
        query = ""
        // Drops any pending timer, and the list is refiltered at once with the empty query.
        searchDisposable.dispose()
        applyFilters()
    }

    fun applyFilters() {
        val filteredList = actions
                .filter { query.isBlank() || it.name.contains(query, true) }
                .toList()

        // With 10 actions and 3 matches this sends 3. A blank query, or one matching all 10, sends
        // -1.
        view?.setCount(if (filteredList.size == actions.size) -1 else filteredList.size)
        adapter.setItems(filteredList)
    }

    override fun onItemClick(itemId: String) {
        autodispose(
                client.actions()
                        .executeAction(itemId)
                        .observeOnUiThread()
                        .subscribe(
                                {
                                    Timber.i("Action $itemId executed")
                                    // If the view has been detached, the result is only logged.
                                    view?.onExecutionSuccess()
                                },
                                {
                                    Timber.e(it, "Action $itemId execution failed")
                                    view?.onExecutionFailed()
                                }
                        )
        )
    }

    /**
     * Throws if called before start has initialised markedActions.
     */
    override fun isItemMarked(itemId: String): Boolean = markedActions.contains(itemId)

    override fun onItemMarkChanged(itemId: String) {
        Timber.i("onItemMarkChanged: $itemId. Status was ${isItemMarked(itemId)}")

        if (isItemMarked(itemId)) {
            markedActions.remove(itemId)
        } else {
            markedActions.add(itemId)
        }
        adapter.updateItem(itemId)
        Timber.i("\t\tStatus become ${isItemMarked(itemId)}")

        serverSetting.setMarkedActions(markedActions)
        db.putServerSetting(serverSetting)
        // Reapplies the current query and resends the filtered list to the adapter.
        applyFilters()
    }

    // endregion
}
