/*
 * Shows stored push events and lets the user open, select, search and delete them. refresh loads
 * valid events newest first into allEvents, and applyFilters copies the ones matching the search
 * query into visibleEvents, which the adapter reads back through getItem, getItemCount and
 * isItemSelected. A non-empty selectedEvents set puts the screen in selection mode, where taps
 * toggle items instead of opening detail. The delete actions remove selected events from the
 * database and from allEvents, then filter again. The appearance is saved to preferences by
 * ordinal and pushed to the adapter and the view.
 */
package com.pelrafen.an3.screens.push_events

import android.graphics.Point
import com.pelrafen.an3.model.push.PushEvent
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.EventsHelper.Appearance
import com.pelrafen.an3.utils.ImageCache.SnapshotCache
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.observeOnUiThread
import com.pelrafen.an3.utils.rx.rxBus.RxBus
import com.pelrafen.an3.utils.rxEvents.ShowEventDetailEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import timber.log.Timber
import unnamed.DisposableFactory

class PushEventsPresenter(val db: IDb,
                          val prefs: Prefs,
                          val cache: SnapshotCache,
                          private val rxBus: RxBus) :
  PresenterBase<PushEventsContract.View>(), PushEventsContract.Presenter {

  private val adapter = PushEventsAdapter(this)
  private var allEvents: MutableList<PushEvent> = mutableListOf()
  private var visibleEvents: MutableList<PushEvent> = mutableListOf()
  private var selectedEvents = mutableSetOf<PushEvent>()
  /**
   * Restored from the ordinal that onAppearanceChanged stores, so reordering the enum would map a
   * saved value to another appearance or past the end of the array.
   */
  private var appearance: Appearance = Appearance.values()[prefs.pushEventsAppearance]
  private var searchDisposable: Disposable = DisposableFactory.empty()
  private var searchQuery = ""

  override fun attachView(mvpView: PushEventsContract.View) {
    super.attachView(mvpView)
    onAppearanceChanged(appearance)
  }

  override fun onItemClick(position: Int, center: Point?) {
    val item = visibleEvents[position]
    // With nothing selected, a tap opens the event detail through the bus; otherwise it toggles
    // the item and redraws only that row.
    if (selectedEvents.isEmpty()) {
      // Opening item mode
      rxBus.post(ShowEventDetailEvent(getItem(position).toAlarmEvent()))
      view?.onExitSelectionMode()
    } else {
      // Selection mode
      if (isItemSelected(item)) {
        selectedEvents.remove(item)
      } else {
        selectedEvents.add(item)
      }
      adapter.notifyItemChanged(position)
    }
  }

  override fun onItemLongClick(position: Int) {
    val item = visibleEvents[position]
    // A long press only starts selection mode; once something is selected it does nothing, and
    // further items are added through onItemClick.
    if (selectedEvents.isEmpty()) {
      // Entering selection mode
      selectedEvents.add(item)
      adapter.notifyItemChanged(position)
      view?.onEnterSelectionMode()
    }
  }

  override fun getItemCount(): Int = visibleEvents.size

  override fun getItem(position: Int): PushEvent = visibleEvents[position]

  override fun isItemSelected(item: PushEvent): Boolean = selectedEvents.contains(item)

  override fun refresh() {
    val events = db.getEvents()
            .filter { it.validate() }
            .sortedBy { -it.getTime() }
            .toMutableList()
    allEvents = events
    visibleEvents.clear()
    visibleEvents.addAll(allEvents)
    applyFilters()
  }

  fun applyFilters() {
    val visibleEvents = allEvents.filter {
      // The fields are joined with no separator and matched ignoring case; a blank query keeps
      // every event.
      val information = "${it.cameraName}${it.serverName}${it.subtitle}${it.title}"
      searchQuery.isBlank() || information.contains(searchQuery, true)
    }.toList()
    this.visibleEvents.clear()
    this.visibleEvents.addAll(visibleEvents)
    adapter.notifyDataSetChanged()
  }

  override fun start() {
    onAppearanceChanged(appearance)
    view?.setAdapter(adapter)
    refresh()
  }

  override fun onAppearanceChanged(appearance: Appearance) {
    this.appearance = appearance
    prefs.pushEventsAppearance = appearance.ordinal
    adapter.setAppearance(appearance)
    view?.setCurrentAppearance(appearance)
  }

  override fun searchByName(query: String) {
    searchQuery = query
    Timber.i("searchByName query: $query")
    // Each call cancels the pending timer, so filtering runs once, 500 ms after the last non-blank
    // input, while cleared text refilters almost at once; the query is read when the timer fires,
    // so it is the latest one.
    val delay = if (query.isBlank()) 1L else 500L
    searchDisposable.dispose()
    searchDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
            .observeOnUiThread()
            .subscribe(
                    { applyFilters() },
                    {})
            .autodispose()
  }

  override fun cancelSearchByName() {
    searchQuery = ""
    searchDisposable.dispose()
    applyFilters()
  }

  override fun cancelSelection() {
    selectedEvents.toList().forEach {
      selectedEvents.remove(it)
      adapter.notifyItemChanged(visibleEvents.indexOf(it))
    }
    view?.onExitSelectionMode()
  }

  override fun deleteSelected() {
    selectedEvents.forEach {
      db.removeEvent(it)
      allEvents.remove(it)
    }
    selectedEvents.clear()
    applyFilters()
  }

  override fun deleteObsolete() {
    val actualServersIds = db.getServers().map { it.id }

    // Only selected events whose server id is no longer among the stored servers are removed, but
    // the whole selection is cleared.
    selectedEvents.filter { !actualServersIds.contains(it.getServerLongId()) }.forEach {
      db.removeEvent(it)
      allEvents.remove(it)
    }
    selectedEvents.clear()
    applyFilters()
  }

  override fun markAsRead() {
    cancelSelection()
  }

  override fun selectAll() {
    selectedEvents.clear()
    visibleEvents.toList().forEach { event ->
      selectedEvents.add(event)
      adapter.notifyItemChanged(selectedEvents.indexOf(event))
    }
  }
}
