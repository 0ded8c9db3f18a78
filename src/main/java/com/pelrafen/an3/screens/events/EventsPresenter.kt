/*
 * Drives the events screen: it holds the filter state (camera, event type, time bounds, preset
 * interval, face image, event kind, sorting direction) and turns it into a paged list that a fresh
 * EventsAdapter hands to the view. The setters only record filters and set filtersChanged, and
 * applyFilters or refresh then rebuild the PagedList over one of two inner page-keyed sources:
 * EventsDataSource for detector and alert events, FaceDataSource for face search. Both sources
 * read the presenter's fields each time they load, so the time order comes from getTimeRange,
 * getTimeFrom and getTimeTo. attachView must run before any face refresh because it creates
 * faceDataSource, and an initial load that reaches the present starts a 10-second poll for newer
 * events.
 */
package com.pelrafen.an3.screens.events

import android.graphics.Bitmap
import android.graphics.Point
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.common.ClientApi
import com.pelrafen.an3.api.util.Constants
import com.pelrafen.an3.api.util.StringUtils
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.Bounds
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.model.axxonnext.AxxonNextEventType
import com.pelrafen.an3.model.axxonnext.EventKind
import com.pelrafen.an3.model.axxonnext.SearchEvent
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.Analytics
import com.pelrafen.an3.utils.BitmapUtils
import com.pelrafen.an3.utils.EventsHelper
import com.pelrafen.an3.utils.FilterInterval
import com.pelrafen.an3.utils.FilterIntervalDecoder
import com.pelrafen.an3.utils.Flavor
import com.pelrafen.an3.utils.MainThreadExecutor
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.archive_search.SearcherBatch
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.observeOnUiThread
import com.pelrafen.an3.utils.rx.rxBus.RxBus
import com.pelrafen.an3.utils.rxEvents.ShowEventDetailEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sign
import org.apache.commons.lang3.time.FastDateFormat
import timber.log.Timber
import unnamed.CameraComparator
import unnamed.CameraFilter
import unnamed.ErrorLoggingConsumer
import unnamed.DatabaseCleanerPredicate
import unnamed.DisposableFactory
import unnamed.DispatchConsumer
import unnamed.ErrorConsumer
import unnamed.EventsLoadConsumer
import unnamed.FaceResultMapper
import unnamed.FetchExecutors
import unnamed.MatchPredicate
import unnamed.MultiActionConsumer2
import unnamed.MultiCaseConsumer3
import unnamed.MultiCaseLoadConsumer
import unnamed.NoSearchSupplier
import unnamed.ResponseMapper
import unnamed.TaskConsumer2
import unnamed.UpdatesChecker
import unnamed.UpdatesFilter

/**
 * Presenter for the event list; the client supplies the server kind, configuration and event APIs,
 * and db stores per-camera settings keyed by the server id.
 */
class EventsPresenter(
        val client: Client,
        private val prefs: Prefs,
        private val db: IDb,
        private val rxBus: RxBus,
        private val analytics: Analytics
) : PresenterBase<EventsContract.View>(), EventsContract.Presenter {
    /**
     * Set to true by every filter setter and cleared only by applyFilters, which then refreshes;
     * it decides whether a tap on apply reloads anything.
     */
    private var filtersChanged: Boolean = false
    private var adapter: EventsAdapter? = null
    /**
     * Milliseconds; 0 means the bound is unset, and getTimeRange fills unset bounds with the
     * current time or DistantPast.
     */
    private var filterTimeFrom: Long = 0
    private var filterTimeTo: Long = 0
    /**
     * Created with the presenter, unlike faceDataSource, which needs the client's search API and
     * is built in attachView.
     */
    private val eventsDataSource = EventsDataSource()
    private lateinit var faceDataSource: FaceDataSource

    /**
     * A tap on apply with nothing changed and no filter of any kind set (no time bound, camera,
     * face image, or detector type when the kind is DETECTOR) only shows the not-set notice; with
     * a filter set and nothing changed, nothing happens.
     */
    override fun applyFilters() {
        if (filtersChanged) {
            filtersChanged = false
            refresh()
        } else if (filterTimeFrom <= 0 && filterTimeTo <= 0 && cameraId.isEmpty() && ((eventKind != EventKind.DETECTOR || typeFilterName.isEmpty()) && faceImageBase64.isEmpty()))
            view?.showFiltersNotSet()
    }

    /**
     * Returns the bounds in filter order, not sorted: with neither bound set it returns (now,
     * DistantPast); with only "to" set it returns (DistantPast, to); with only "from" set it
     * returns (from, now).
     */
    fun getTimeRange(): Pair<Long, Long> {
        var timeFrom = filterTimeFrom
        var timeTo = filterTimeTo

        if (timeFrom == 0L && timeTo == 0L) {
            timeFrom = currentTime()
            timeTo = DistantPast
        } else if (timeFrom == 0L)
            timeFrom = DistantPast
        else if (timeTo == 0L)
            timeTo = currentTime()

        return Pair(timeFrom, timeTo)
    }

    /**
     * Example: a range of (1000, 5000) with sortingDirection -1 yields 5000 here and 1000 from
     * getTimeTo, so loading walks from 5000 down to 1000.
     */
    private fun getTimeFrom(): Long {
        val timeRange = getTimeRange()
        // Reorders the range by sortingDirection. A negative direction starts from the newer
        // bound and walks back, and any other value starts from the older bound and walks forward.
        return if (sortingDirection < 0) max(timeRange.first, timeRange.second) else min(timeRange.first, timeRange.second)
    }

    /**
     * Mirror of getTimeFrom; the pair always spans the same range and only the end the list starts
     * from changes.
     */
    private fun getTimeTo(): Long {
        val timeRange = getTimeRange()
        return if (sortingDirection < 0) min(timeRange.first, timeRange.second) else max(timeRange.first, timeRange.second)
    }

    fun currentTime(): Long {
        return CameraFilter.now()
    }

    /**
     * Builds the type-filter choices for AxxonNext servers only; an empty cameraId keeps every
     * container that passes the other filters, while a camera limits them to types its detectors
     * report.
     */
    fun initFilterByType(cameraId: String) {
        if (ServerKind.AxxonNext == client.server.kind) {
            val configuration = client.configuration() as AxxonNextConfiguration

            val supportedEventsAllCameras = configuration.detectors
            val camera = cameraId
            val supportedEvents: List<String> = try {
                // A camera missing from the detectors map throws here and falls back to an empty
                // list, which then removes every container in the camera filter below.
                supportedEventsAllCameras[camera]!!
                        .map { it.eventTypes }.flatten()
            } catch (ex: Exception) {
                emptyList()
            }

            // Containers that carry an alert or user-alert type are removed, and the rest are
            // sorted by name before the view receives them.
            val filtersSmartTypes = (view?.getAxxonNextEventSmartType()?.containers!!.asSequence()
                    .filter { !it.eventTypes.contains(AxxonNextEventType.alert) }
                    .filter { !it.eventTypes.contains(AxxonNextEventType.userAlert) }
                    .filter {
                        // When the Flavor check is true, a container must share at least one type
                        // with supportedEventTypes to stay.
                        if (Flavor.isBezeq()) supportedEventTypes.intersect(it.eventTypes).any() else true
                    }
                    .filter {
                        if (cameraId.isEmpty())
                            true
                        else
                            supportedEvents.intersect(it.eventTypes.map { it.name }).any()
                    }
                    .sortedBy { it.name }
                    .toList())
            view?.fillFiltersOfTypes(filtersSmartTypes)
        }
    }

    /**
     * Clears the adapter from the view before the base detach so the view no longer holds the
     * paged list.
     */
    override fun detachView() {
        view?.setAdapter(null)
        super.detachView()
    }

    /**
     * Applies the layout to the adapter and view, and when a camera is selected also stores it and
     * the tile width in that camera's saved settings; the global preference is written only by
     * saveAppearance.
     */
    override fun onAppearanceChanged(appearance: EventsHelper.Appearance, tileWidth: Int) {
        Timber.d("event list appearance changed to $appearance")
        this.appearance = appearance
        adapter?.setAppearance(appearance)
        view?.setCurrentAppearance(appearance, tileWidth)
        if (cameraId.isNotEmpty()) {
            val serverId = client.server.id
            val server = db.getServerSetting(serverId.toLong())
            val camera = server.getCameraSetting(cameraId)
            camera.onecamEventsAppearance = appearance.ordinal
            camera.onecamEventsTileW = tileWidth
            server.putCameraSetting(camera)
            db.putServerSetting(server)
        }
    }

    /**
     * A null event is ignored; otherwise the detail screen is requested through the bus rather
     * than directly on the view.
     */
    override fun onItemClick(center: Point?, event: AlarmEvent?) {
        if (event != null) {
            rxBus.post(ShowEventDetailEvent(event))
        }
    }

    override fun onScrolled() {
        view?.showDate()
    }

    /**
     * Both times are formatted as two-digit day of month; the flag is true when the first and last
     * visible items share that day number.
     */
    override  fun onVisibleDatesChanged(firstItemTime: Long, lastItemTime: Long) {
        val sYear = dateFormatDays.format(firstItemTime)
        val eYear = dateFormatDays.format(lastItemTime)
        view?.setDate(firstItemTime, sYear.toInt() == eYear.toInt())
    }

    /**
     * Rebuilds everything from scratch: a new PagedList, a new adapter and new data-source loads,
     * so no page of the previous list is reused.
     */
    override fun refresh() {
        Timber.d("event list refresh")
        // A preset interval is decoded again here so its bounds are recomputed at each refresh;
        // this call also sets filtersChanged again.
        if (filterInterval != FilterInterval.USERDEFINED)
            setFilterInterval(filterInterval)
        // Only the DETECTOR kind shows a type title in the brief; alerts and faces show an empty
        // one.
        view?.setFilterBrief(filterInterval, filterTimeFrom, filterTimeTo,
                sourceFilterName,
                when (eventKind) {
                    EventKind.DETECTOR -> typeFilterTitle
                    EventKind.ALERT,
                    EventKind.FACE -> ""
                    else -> ""
                })
        view?.hideHasNewEvents()
        view?.setRefreshing(false)

        val isIntellect = client.server.kind == ServerKind.Intellect
        val manyEvents = cameraId.isNotEmpty() || (eventKind == EventKind.DETECTOR && typeFilterName.isNotEmpty())
        // Order matters: an Intellect server with a camera or detector type selected gets 100 even
        // for the FACE kind; otherwise FACE gets 16 and everything else 20.
        val pageSize = when {
            isIntellect && manyEvents -> 100
            eventKind == EventKind.FACE -> 16
            else -> 20
        }
        val config = PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPageSize(pageSize)
                .build()
        // faceDataSource is lateinit, so with the FACE kind this throws if attachView has not run
        // yet.
        val source = if (eventKind == EventKind.FACE) faceDataSource else eventsDataSource
        val list = PagedList.Builder<Long, AlarmEvent>(source, config)
                .setBoundaryCallback(boundaryCallback)
                .setFetchExecutor(FetchExecutors.fetch) // executor for page loading
                .setNotifyExecutor(MainThreadExecutor()) // executor for updating RecyclerView
                .build()

        // The adapter is replaced, not reused, and is given the current appearance before the list
        // is submitted.
        adapter = EventsAdapter(this, client)
            .apply { setAppearance(appearance) }
        adapter?.submitList(list)
        view?.setAdapter(adapter!!)
    }

    /**
     * Read from prefs by ordinal when the presenter is built; a stored ordinal outside the enum's
     * range would throw here.
     */
    private var appearance = EventsHelper.Appearance.values()[prefs.alarmEventsAppearance]
    override fun saveAppearance() {
        prefs.alarmEventsAppearance = appearance.ordinal
    }

    private var filterInterval: FilterInterval = FilterInterval.LAST_1_HOUR
    private var eventKind: EventKind = EventKind.DETECTOR
    override fun setEventKind(eventKind: EventKind) {
        Timber.d("event list source changed to $eventKind")
        this.eventKind = eventKind
        view?.setEventKind(eventKind)
    }

    /**
     * Reloads only when the kind actually changes; setEventKind alone updates the view without
     * reloading.
     */
    override fun onEventKindChanged(eventKind: EventKind) {
        if (eventKind == this.eventKind) return
        setEventKind(eventKind)
        refresh()
    }

    var cameraId: String = ""
    var sourceFilterName: String = ""
    /**
     * A blank id clears the camera and its name and returns before any lookup, but still marks
     * filters changed.
     */
    override fun setFilterBySource(cameraId: String, customize: Boolean) {
        filtersChanged = true
        if (cameraId.isBlank()) {
            this.cameraId = ""
            sourceFilterName = ""
            return
        }
        // With customize set, the camera's saved appearance (TILE when none is stored, a negative
        // value) and saved type filter are restored, and the type choices are narrowed to that
        // camera.
        if (customize) {
            this.cameraId = cameraId
            val serverId = client.server.id
            val server = db.getServerSetting(serverId.toLong())
            val camera = server.getCameraSetting(cameraId)

            val appearanceIdx = if (camera.onecamEventsAppearance < 0) EventsHelper.Appearance.TILE.ordinal else camera.onecamEventsAppearance
            onAppearanceChanged(EventsHelper.Appearance.values()[appearanceIdx], camera.onecamEventsTileW)
            if (camera.onecamEventsFilterByType != 0) {
                setFilterByType(camera.onecamEventsFilterByType)
            }
            initFilterByType(cameraId)
        }
        // The camera found sets the filter's camera id and display name (MultiActionConsumer2,
        // kind 2); a failed lookup clears both.
        autodispose(client.configuration()
                .cameras()
                .filter(DatabaseCleanerPredicate.ACTIVATED_CAMERA)
                .filter(MatchPredicate(cameraId, 2))
                .firstOrError()
                .subscribe(
                        MultiActionConsumer2(this, 2),
                        ErrorLoggingConsumer(this, cameraId, 0)
                ))
    }

    /**
     * Empty string means no face filter; applyFilters and the face search both read it in this
     * form.
     */
    private var faceImageBase64: String = ""
    override fun setFaceImage(bitmap: Bitmap?) {
        filtersChanged = true
        // A null bitmap clears the face filter; otherwise the image is stored as a Base64 string
        // for the search request.
        faceImageBase64 = if (bitmap == null) "" else BitmapUtils.bitmapToBase64String(bitmap)
    }

    /**
     * Stores a user-picked bound; it stays until a preset interval overwrites it in
     * setFilterInterval.
     */
    override fun setFilterByTimeFrom(time: Long) {
        filterTimeFrom = time
        filtersChanged = true
        view?.showFilterTimeFrom(time)
    }

    override fun setFilterByTimeTo(time: Long) {
        filterTimeTo = time
        filtersChanged = true
        view?.showFilterTimeTo(time)
    }

    private var typeFilterName: String = ""
    private var typeFilterTitle: String = ""
    /**
     * An id of 0 clears the type filter; for AxxonNext the title comes from the first container
     * with that id and the filter name from that container's first event type, and other server
     * kinds leave the previous values untouched.
     */
    override fun setFilterByType(typeId: Int) {
        filtersChanged = true
        if (typeId == 0) {
            typeFilterName = ""
            typeFilterTitle = ""
        } else {
            when (client.server.kind) {
                ServerKind.AxxonNext -> {
                    val smartFilters = view?.getAxxonNextEventSmartType()!!.containers
                    val foundSmartFilters = smartFilters.filter { it.id == typeId }

                    typeFilterTitle = foundSmartFilters.map { it.name }.firstOrNull() ?: ""
                    Timber.i("set filter by type: $typeFilterTitle")
                    val firstFoundSmartFilter = foundSmartFilters.map { it.eventTypes?.map { it.name } }
                        .firstOrNull()

                    // An id matching no container, or a container without types, leaves an empty
                    // name, so no type filter is applied.
                    typeFilterName = firstFoundSmartFilter?.firstOrNull() ?: ""
                }
                else -> {}
            }
        }

        // The id is saved per camera so setFilterBySource can restore it when that camera is
        // chosen again.
        if (cameraId.isNotEmpty()) {
            val serverId = client.server.id
            val server = db.getServerSetting(serverId.toLong())
            val camera = server.getCameraSetting(cameraId)
            camera.onecamEventsFilterByType = typeId
            server.putCameraSetting(camera)
            db.putServerSetting(server)
        }
    }

    /**
     * Marks filters changed and shows the interval even when it decodes empty.
     */
    override fun setFilterInterval(interval: FilterInterval) {
        filtersChanged = true
        this.filterInterval = interval
        view?.showFilterInterval(interval)
        val timeInterval = FilterIntervalDecoder.decode(interval)
        // a user-defined interval decodes empty: it starts from the bounds shown
        if (timeInterval.isEmpty) return
        // "from" is the older bound, as the time pickers set it; the sorting direction picks
        // which end the list starts from.
        filterTimeFrom = timeInterval.begin
        filterTimeTo = timeInterval.end
        view?.showFilterTimeFrom(filterTimeFrom)
        view?.showFilterTimeTo(filterTimeTo)
    }

    /**
     * Pages are keyed by time: each page carries the key the next load starts from, and nothing is
     * ever prepended, since loadBefore is empty.
     */
    inner class EventsDataSource : PageKeyedDataSource<Long, AlarmEvent>() {
        override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, AlarmEvent>) {}
        /**
         * Loads the first page across the whole range in the current direction, then decides
         * whether to poll for newer events.
         */
        override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, AlarmEvent>) {
            Timber.d("loadInitial")
            view?.setRefreshing(true)
            val t0 = currentTime()
            loadEvents(getTimeFrom(), getTimeTo(), params.requestedLoadSize) { items: List<AlarmEvent>, nextKey: Long? ->
                var latestUpdate = currentTime()
                if (items.isNotEmpty()) {
                    // Reports the page at position 0 with a total equal to its own size and 0 as
                    // the previous key.
                    callback.onResult(items, 0, items.size, 0L, nextKey)
                    // Takes the event at the newer end of the range: first item for a descending
                    // range, last for an ascending one, if items arrive in range order.
                    latestUpdate =
                            if (getTimeFrom() > getTimeTo())
                                items.first().dateUtc
                            else
                                items.last().dateUtc
                    analytics.eventsLoaded(items.size, (currentTime() - t0) / 1000)
                }
                // Distance in milliseconds from now to the newer bound; for example, with no
                // bounds set the newer bound is the current time, so this is near 0 and polling
                // starts.
                val timeFromNearToday = currentTime() - max(getTimeFrom(), getTimeTo())
                // poll for new events only when the range reaches the present and no camera is selected
                if (abs(timeFromNearToday) < 10000L && cameraId.isEmpty()) {
                    // The previous poll is disposed before a new one starts, so at most one update
                    // poll runs.
                    updatesDisposable.dispose()
                    updatesDisposable = autodispose(Observable.interval(updateIntervalSeconds, updateIntervalSeconds, TimeUnit.SECONDS)
                            .flatMapSingle(UpdatesChecker(this, latestUpdate))
                            .filter(UpdatesFilter)
                            .subscribeOn(Schedulers.io())
                            .observeOnUiThread()
                            .subscribe(DispatchConsumer(this@EventsPresenter, 1), ErrorConsumer))
                } else
                    updatesDisposable.dispose()
                view?.setRefreshing(false)
            }
        }

        /**
         * Continues from the key the previous page returned, always toward getTimeTo.
         */
        override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, AlarmEvent>) {
            Timber.d("loadAfter")
            loadEvents(params.key, getTimeTo(), params.requestedLoadSize) { items: List<AlarmEvent>, nextKey: Long? ->
                callback.onResult(items, nextKey)
            }
        }

        /**
         * Loads one page and hands the items and next key to consumer on the UI thread, retrying
         * failed requests up to Constants.networkRetryCount times.
         */
        fun loadEvents(timeStart: Long, timeEnd: Long, pageSize: Int, consumer: (List<AlarmEvent>, Long?) -> Unit) {
            Timber.d("loadEvents ${pageSize} from ${Date(timeStart)} to ${Date(timeEnd)}")
            // Moves the start one unit toward timeEnd so the boundary instant is not asked for
            // again: start 5000, end 1000 gives 4999; equal bounds give sign 0 and leave it as is.
            val t1 = timeStart + sign((timeEnd - timeStart).toDouble()).toLong()
            autodispose(getEventsSource(t1, timeEnd, 0, pageSize)
                .subscribeOn(Schedulers.io())
                .retry(Constants.networkRetryCount.toLong())
                .observeOnUiThread()
                .subscribe(EventsLoadConsumer(pageSize, consumer, this@EventsPresenter, this),
                        TaskConsumer2(consumer, 1)))
        }

        var loadCount = 0
        /**
         * Used as both the initial delay and the period of the update poll, so the first check
         * comes 10 seconds after the initial load.
         */
        val updateIntervalSeconds = 10L

        /**
         * DETECTOR asks the events API with the camera and type filter; ALERT fails with
         * NoSuchElementException when the client has no alerts API; any other kind, FACE included,
         * fails the same way with the kind's name.
         */
        fun getEventsSource(t1: Long, timeEnd: Long, i: Int, pageSize: Int): Single<List<AlarmEvent>> {
            return when (eventKind) {
                EventKind.DETECTOR -> {
                    client.events().detectors(cameraId, typeFilterName, t1, timeEnd, i, pageSize)
                }
                EventKind.ALERT -> {
                    if (client.alerts().isPresent) {
                        val alerts: ClientApi.Alerts = client.alerts().get()
                        alerts.alerts(cameraId, t1, timeEnd, i, pageSize)
                    } else {
                        Single.error<List<AlarmEvent>>(NoSuchElementException())
                    }
                }
                else -> Single.error<List<AlarmEvent>>(NoSuchElementException(eventKind.name))
            }
        }
    }

    /**
     * Face search source: the whole result for the current range, face image and camera is fetched
     * in loadInitial, with the requested size as its limit.
     */
    inner class FaceDataSource(search: ClientApi.Search?) : PageKeyedDataSource<Long, AlarmEvent>() {
        val sercher = SearcherBatch(search)

        override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, AlarmEvent>) {
        }
        override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, AlarmEvent>) {
            view?.setRefreshing(true)
            // Search results are mapped per item and collected into one list before the callback,
            // so the view sees the page only when the search finishes.
            autodispose(sercher.start(getTimeFrom(), getTimeTo(), params.requestedLoadSize.toLong(), faceImageBase64, cameraId)
                    .map(ResponseMapper(this@EventsPresenter, 3))
                    .map(FaceResultMapper(this@EventsPresenter))
                    .toList()
                    .observeOnUiThread()
                    .subscribe(MultiCaseLoadConsumer(callback, this@EventsPresenter, 1), MultiCaseConsumer3(this@EventsPresenter, 2)))
        }
        override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, AlarmEvent>) {
            Timber.d("loadAfter")
        }
    }

    /**
     * Starts as an empty disposable so loadInitial can always dispose it before creating a poll.
     */
    var updatesDisposable: Disposable = DisposableFactory.empty()
    val dateFormatDays = FastDateFormat.getInstance("dd")
    /**
     * Open bound used by getTimeRange when a filter time is unset.
     */
    private val DistantPast: Long = AxxonNextDateTime.DistantPast.dateUtc

    /**
     * Logs only; paging itself is driven by the data sources' loadAfter calls.
     */
    private val boundaryCallback: PagedList.BoundaryCallback<AlarmEvent> = object : PagedList.BoundaryCallback<AlarmEvent>() {
        override fun onZeroItemsLoaded() {
            super.onZeroItemsLoaded()
            Timber.d("onZeroItemsLoaded")
        }

        override fun onItemAtEndLoaded(itemAtEnd: AlarmEvent) {
            super.onItemAtEndLoaded(itemAtEnd)
            Timber.d("onItemAtEndLoaded: ${Date(itemAtEnd.dateUtc)}")
        }

        override fun onItemAtFrontLoaded(itemAtFront: AlarmEvent) {
            super.onItemAtFrontLoaded(itemAtFront)
            Timber.d("onItemAtFrontLoaded: ${Date(itemAtFront.dateUtc)}")
        }
    }

    /**
     * Negative values load newest first; setEventSorting stores the value but does not reload, and
     * the change applies the next time a source reads getTimeFrom or getTimeTo.
     */
    private var sortingDirection = prefs.eventSortingDirection
    override fun setEventSorting(direction: Int) {
        sortingDirection = direction
        prefs.eventSortingDirection = direction
    }

    /**
     * Pushes all current state into the newly attached view; setFilterInterval runs first so the
     * time bounds are shown and set before any load.
     */
    override fun attachView(mvpView: EventsContract.View) {
        super.attachView(mvpView)
        setFilterInterval(filterInterval)
        adapter?.setAppearance(appearance)
        this@EventsPresenter.view?.setCurrentAppearance(appearance)
        this@EventsPresenter.view?.setEventKind(eventKind)
        this@EventsPresenter.view?.setEventKindChooserVisible(client.alerts().isPresent)
        this@EventsPresenter.view?.setEventSortingChooserVisible(client.server.kind == ServerKind.AxxonNext)
        this@EventsPresenter.view?.showEventSorting(sortingDirection)
        // Created here because it needs the client's search API, with NoSearchSupplier standing in
        // when the client has none.
        faceDataSource = (FaceDataSource(client.searchApi().orElseGet(NoSearchSupplier.instance)))
        // The empty camera id fills the type choices for all cameras.
        initFilterByType("")
        // blockingGet waits on the calling thread until the activated cameras are listed and
        // sorted.
        val cameras = client.configuration()
                .cameras()
                .filter(DatabaseCleanerPredicate.ACTIVATED_CAMERA)
                .sorted(CameraComparator(this))
                .toList()
                .blockingGet()
        this@EventsPresenter.view?.fillFiltersOfSources(cameras)
    }

    override fun start() {

    }

    /**
     * Wraps a face search hit as an AlarmEvent whose detector bounds are the single match
     * position; for example, an accuracy of 0.873 gives the description "87%".
     */
    fun toAlarmEvent(event: SearchEvent): AlarmEvent {
        return object : AlarmEvent() {
            override fun getDetectorBounds(): List<Bounds> {
                return listOf(event.position)
            }
        }.apply {
            // The origin is trimmed with StringUtils.trimHosts and the result used as both entity
            // and source id.
            val sourceId = StringUtils.trimHosts(event.origin)
            entityId = sourceId
            this.sourceId = sourceId
            dateUtc = event.time.dateUtc
            title = "Face"
            description = "${(event.accuracy * 100f).roundToInt()}%"
            type = "Face"
        }
    }

    companion object {
        /**
         * Allow-list of event types that initFilterByType uses when the Flavor check is true; a
         * type container sharing none of these is left out.
         */
        val supportedEventTypes = listOf(
                AxxonNextEventType.moveInZone,

                AxxonNextEventType.oneLine,
                AxxonNextEventType.longInZone,

                AxxonNextEventType.lostObject,
                AxxonNextEventType.listed_lpr_detected,
                AxxonNextEventType.CrossLine,
                AxxonNextEventType.CrossOneLine,

                AxxonNextEventType.DisapearanceInZone,
                AxxonNextEventType.Disconnected,
                AxxonNextEventType.Motion,

                AxxonNextEventType.MotionDetected,
                AxxonNextEventType.QueueDetected,

                AxxonNextEventType.comeInZone,
                AxxonNextEventType.stopInZone
        )
    }
}
