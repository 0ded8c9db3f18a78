/*
 * Shows a grid of cameras whose source is kept in camerasObservable: all configured cameras, a
 * search result, or a chosen group's or layout's cameras. Each sort, filter, search or cache
 * change swaps or reuses that source and subscribes to it again through loadCameras. start must
 * run before clearFilter or either filterChosen, because it sets the lateinit serverSetting that
 * saveCamerasLayoutId reads. The chosen group or layout id is saved as camerasLayoutId through db.
 */
package unnamed

import com.annimon.stream.Optional
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.CamerasContainer
import com.pelrafen.an3.model.DewarpState
import com.pelrafen.an3.model.Group
import com.pelrafen.an3.model.Layout
import com.pelrafen.an3.model.ServerSetting
import com.pelrafen.an3.model.Sorting
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.screens.multicam.MulticamContract
import com.pelrafen.an3.utils.Analytics
import com.pelrafen.an3.utils.ImageCache.SnapshotCache
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.observeOnUiThread
import com.pelrafen.an3.utils.rx.rxBus.RxBus
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class MulticamPresenter(
    val client: Client,
    val rxBus: RxBus,
    val db: IDb,
    val prefs: Prefs,
    val analytics: Analytics,
    val snapshotCache: SnapshotCache,
) : PresenterBase<MulticamContract.View>(), MulticamContract.Presenter {
    lateinit var serverSetting: ServerSetting
    var camerasObservable: Observable<Camera> = Observable.empty()
    var searchQuery: String = ""
    /**
     * Holds only the subscription made by search, so that a new query can cancel the previous one.
     */
    var camerasSubscription: Disposable = DisposableFactory.empty()
    /**
     * Holds the chosen Layout or Group; empty means that no filter is applied.
     */
    var filterContainer: Optional<CamerasContainer> = Optional.empty()
    var layouts: List<Layout> = emptyList()
    var groups: List<Group> = emptyList()
    var cameraIds: List<String> = emptyList()
    var reconnectSubscription: Disposable = DisposableFactory.empty()

    init {
        setCamerasSource(this.client.configuration().cameras())
    }


    /**
     * Collects the source into one list and runs ArchiveIntervalsHandler before moving to the UI
     * thread, where SwitchConsumer receives the list. It returns the disposable so that search can
     * cancel it later.
     */
    private fun loadCameras(): Disposable {
        val disposable = camerasObservable
            .toList()
            .doOnSuccess(ArchiveIntervalsHandler(this, 0))
            .observeOnUiThread()
            .subscribe(SwitchConsumer(this, 0), CamerasErrorLogger.instance)
        return autodispose(disposable)
    }

    // after a reconnect: the cameras of the current source again, read from the new configuration
    fun reloadCameras() {
        loadCameras()
    }

    // after a reconnect: the groups and layouts again
    fun reloadState() {
        loadGroups()
        loadLayouts()
    }

    // tiles start their live video when the cameras are shown again
    fun startLiveVideo() {
        loadCameras()
    }

    /**
     * If TransportContextQuery.NON_EMPTY_FILTER rejects the list, the Maybe completes without
     * calling TimerNextConsumer.
     */
    private fun loadGroups() {
        val disposable = client.groups().getGroups()
            .toList()
            .filter(TransportContextQuery.NON_EMPTY_FILTER)
            .observeOnUiThread()
            .subscribe(TimerNextConsumer(this, 0), GroupsErrorLogger.instance)
        autodispose(disposable)
    }

    /**
     * Saving "" here means that the next start loads the unfiltered cameras at once.
     */
    override fun clearFilter() {
        filterContainer = Optional.empty()
        view?.clearFilter()
        saveCamerasLayoutId("")
        setCamerasSource(client.configuration().cameras())
        loadCameras()
    }

    /**
     * Layouts are optional on the client; when they are absent, this does nothing.
     */
    private fun loadLayouts() {
        if (client.layouts().isPresent) {
            val disposable = client.layouts().get().layouts()
                .toList()
                .filter(NonEmptyListPredicate)
                .observeOnUiThread()
                .subscribe(MulticamConsumer(this, 0), LayoutsErrorLogger.instance)
            autodispose(disposable)
        }
    }

    /**
     * Writes only on a change, so calling clearFilter twice stores the empty id once.
     */
    private fun saveCamerasLayoutId(camerasLayoutId: String) {
        if (serverSetting.camerasLayoutId != camerasLayoutId) {
            serverSetting.camerasLayoutId = camerasLayoutId
            db.putServerSetting(serverSetting)
        }
    }

    /**
     * Collects the cameras, maps the list with CameraListMapper and flattens it back into a
     * stream; filterChosen assigns its sources directly and skips this step.
     */
    private fun setCamerasSource(observable: Observable<Camera>) {
        camerasObservable = observable
            .toList()
            .map(CameraListMapper(this))
            .flatMapObservable(ArchiveFrameMapper.CAMERAS_AS_STREAM)
    }

    /**
     * A null layout, or a client without layouts, leaves the filter unchanged.
     */
    override fun filterChosen(layout: Layout?) {
        if (layout != null && client.layouts().isPresent) {
            filterContainer = Optional.of(layout)
            view?.setFilter(layout)
            camerasObservable = client.layouts().get().camerasOfLayout(layout.id)
            loadCameras()
            analytics.groupItemSelected(layout.name, "layout")
            saveCamerasLayoutId(layout.id)
        }
    }

    /**
     * CameraStateConsumer runs for each camera before the list is collected and delivered.
     */
    override fun invalidateSnapshotCache() {
        val disposable = camerasObservable
            .doOnNext(CameraStateConsumer(this, 0))
            .toList()
            .observeOnUiThread()
            .subscribe(SwitchConsumer(this, 0), SnapshotCacheErrorLogger.instance)
        autodispose(disposable)
    }

    /**
     * Only a Layout filter has dewarp states; a Group or no filter gives null.
     */
    override fun getDewarpStateAt(position: Int): DewarpState? {
        return if (filterContainer.isPresent && filterContainer.get() is Layout) {
            (filterContainer.get() as Layout).getDewarpStateAt(position)
        } else null
    }

    override fun onAutoscrollIntervalChanged(interval: MulticamContract.AutoscrollInterval) {
        // start looks this ordinal up in values(), so reordering the enum changes the interval
        // that is restored.
        prefs.autoscrollIntervalIndex = interval.ordinal
        view?.setAutoscrollInterval(interval)
    }

    /**
     * A position at or beyond the camera count completes empty, so ShowCameraConsumer is not
     * called.
     */
    override fun onClick(position: Int) {
        val disposable = camerasObservable
            .elementAt(position.toLong())
            .observeOnUiThread()
            .subscribe(ShowCameraConsumer(this, position), CachedImageLogger.CAMERA_NOT_OPENED)
        autodispose(disposable)
    }

    override fun onSortModeChanged(mode: Sorting.Cameras) {
        prefs.camerasSortingMethodIndex = mode.ordinal
        loadCameras()
    }

    override fun reconnect() {
        // Disposes the previous attempt so that two reconnects never run at once.
        reconnectSubscription.dispose()
        reconnectSubscription = client.configuration().reconnect()
            .subscribe(EventConsumer(this, 0), ErrorConsumer.instance)
    }

    override fun search(query: String) {
        view?.clearFilter()
        searchQuery = query
        camerasSubscription.dispose()
        val delay = if (query.isBlank()) 1L else 500L
        val observable = client.configuration().cameras()
            .filter(DatabaseCleanerPredicate.ACTIVATED_CAMERA)
            .delay(delay, TimeUnit.MILLISECONDS)
            .filter(MatchPredicate(query, 0))
        setCamerasSource(observable)
        camerasSubscription = loadCameras()
    }


    override fun start() {
        super.start()
        // Must come before any saveCamerasLayoutId call.
        serverSetting = db.getServerSetting(client.server.id.toLong())
        val camerasLayoutId = serverSetting.camerasLayoutId
        // When a layout id is saved and no search is active, cameras are not loaded here.
        if (camerasLayoutId.isEmpty() || searchQuery.isNotEmpty()) {
            loadCameras()
        }
        if (filterContainer.isPresent) {
            view?.setFilter(filterContainer.get() as CamerasContainer)
        } else {
            loadGroups()
            loadLayouts()
        }
        val interval = MulticamContract.AutoscrollInterval.values()[prefs.autoscrollIntervalIndex]
        view?.setAutoscrollInterval(interval)
    }

    override fun filterChosen(group: Group?) {
        if (group != null) {
            filterContainer = Optional.of(group)
            view?.setFilter(group)
            camerasObservable = client.groups().getCamerasOfGroup(group.id())
            loadCameras()

            analytics.groupItemSelected(group.name, "group")

            // A group id is stored in the same camerasLayoutId field as a layout id.
            saveCamerasLayoutId(group.id())
        }
    }

}
