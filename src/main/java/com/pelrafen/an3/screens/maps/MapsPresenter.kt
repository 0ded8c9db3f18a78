/*
 * Drives a maps screen that switches between a geo map of cameras and an indoor plan mode, where
 * floors are drawn as image overlays and their points become cluster items. onMapReady stores the
 * GoogleMap and ClusterManager, configures gestures and listeners, and then opens either showPlan
 * or showGeo depending on initialMode. initialMode is set by setInitialState, so that call must
 * come first. Plan mode flows from showPlan to onPlanChosen to onFloorChosen, which loads the
 * floor image, and then to showMapItems, which places the points. Each stream is held in a
 * disposable field that is replaced on reload, and loaded bitmaps are cached per camera id and per
 * floor hash.
 */
package com.pelrafen.an3.screens.maps

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.LocationManager

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.util.Constants
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.intellect.IntellectAction
import com.pelrafen.an3.model.intellect.map.Floor
import com.pelrafen.an3.model.intellect.map.Plan
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.screens.maps.MapsContract.GeoSource
import com.pelrafen.an3.screens.maps.MapsContract.Mode
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.rx.observeOnUiThread
import com.pelrafen.an3.utils.rx.rxBus.RxBus
import com.pelrafen.an3.utils.rxEvents.ShowMapEvent
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.maps.android.clustering.ClusterManager

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import timber.log.Timber

import unnamed.ActionConsumer
import unnamed.ActionExecutedConsumer
import unnamed.LoginResponseMapper
import unnamed.CachedImageLogger
import unnamed.CallbackListener
import unnamed.CameraFilter
import unnamed.CameraStateErrorLogger
import unnamed.CamerasConsumer
import unnamed.ClusterClickListener
import unnamed.ClusterItemClickHandler
import unnamed.DisposableFactory
import unnamed.FloorImageErrorHandler
import unnamed.FloorImageLoadedLogger
import unnamed.FloorImageMapper
import unnamed.FloorOverlayConsumer
import unnamed.FramesMapper
import unnamed.GeoErrorLogger
import unnamed.GroupsResultConsumer
import unnamed.IntervalTickLogger
import unnamed.ItemCameraMapper
import unnamed.MapClickListener
import unnamed.MapsRefreshListener
import unnamed.MatchPredicate
import unnamed.MyLocationButtonListener
import unnamed.PresenterResultConsumer
import unnamed.ResultDispatchConsumer
import unnamed.SnapshotErrorHandler
import unnamed.SnapshotLoadedConsumer
import unnamed.StatusUpdateConsumer
import unnamed.TaskConsumer
import unnamed.TimerNextConsumer
import unnamed.TimerSuccessConsumer
import unnamed.TimerSuccessLogger

/**
 * The presenter keeps no map until onMapReady runs. Every map call before that goes through a
 * null-safe call, so it silently does nothing.
 */
class MapsPresenter(
    val client: Client,
    val rxBus: RxBus,
    val prefs: Prefs,
    val locationManager: LocationManager
) : PresenterBase<MapsContract.View>(), MapsContract.Presenter {
    /**
     * This overlay is created lazily the first time the OSM source is chosen. It is set back to
     * null after googleMap.clear() in showGeo and in stop, so that the next OSM choice adds a
     * fresh overlay.
     */
    var osmTileOverlay: TileOverlay? = null
    /**
     * Set once a video is shown, so the next cluster-item click hides the previous video first.
     */
    var videoShown: Boolean = false
    var currentFloor: Floor? = null
    var plans: List<Plan> = listOf()
    var googleMap: GoogleMap? = null
    var myLocationListener: GoogleMap.OnMyLocationButtonClickListener? = null
    var mode = Mode.Geo
    var clusterManager: ClusterManager<BaseClusterItem>? = null
    var snapshotDisposable = DisposableFactory.empty()
    /**
     * Holds the latest one-shot load, which may be plans, cameras, an action or the delayed frame
     * fetch. showGeo and showPlan dispose it when the mode changes.
     */
    var planDisposable = DisposableFactory.empty()
    var floorDisposable = DisposableFactory.empty()
    /**
     * Maps camera id to bitmap. A hit in getOrLoadSnapshot returns the bitmap without starting a
     * request.
     */
    val snapshotCache = hashMapOf<String, Bitmap>()
    /**
     * Keyed by Floor.hashCode(), so any floor with an equal hash reuses the stored bitmap.
     */
    val floorCache = mutableMapOf<Int, Bitmap>()
    /**
     * Read once at construction. Plan-related methods check isPresent before calling get().
     */
    val buildingPlan = client.floorPlan()
    var refreshDisposable = DisposableFactory.empty()
    var cameraId: String = ""
    /**
     * Read only in onMapReady to pick the first mode.
     */
    var initialMode: Mode = Mode.Geo

    /**
     * Does nothing until onMapReady has stored the map. The bounds padding is 0, so the points
     * touch the view edges.
     */
    fun adjustMap(sw: LatLng, ne: LatLng, animate: Boolean) {
        if (googleMap == null) {
            return
        }
        val bounds = LatLngBounds.builder()
            .include(sw)
            .include(ne)
        if (animate) {
            googleMap?.animateCamera(
                CameraUpdateFactory.newLatLngBounds(bounds.build(), 0), object : GoogleMap.CancelableCallback {
                    override fun onFinish() {
                    }

                    override fun onCancel() {
                    }
                }
            )
        } else {
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 0))
        }
    }

    /**
     * The corners are built from the sorted extremes with 10% of the spread added on each side.
     * For example, longitudes 30..40 give dX = 1, so the box spans 29..41. The builder only
     * includes the two points, so passing the north-west and south-east corners still yields the
     * same box. A single point has zero spread and produces a degenerate box.
     */
    fun fitBoundsToPoints(points: Collection<LatLng>, animate: Boolean) {
        if (points.isEmpty()) {
            return
        }
        val xs = points.map { it.longitude }.sorted()
        val ys = points.map { it.latitude }.sorted()
        // отступ 10% от разброса точек
        val dX = (xs.last() - xs.first()) / 100 * 10
        val dY = (ys.last() - ys.first()) / 100 * 10
        adjustMap(LatLng(ys.last() + dY, xs.first() - dX), LatLng(ys.first() - dY, xs.last() + dX), animate)
    }

    /**
     * Without a building plan nothing is polled. The old interval is disposed before a new one is
     * created, so only one 15-second poller ever runs. Its first tick fires after 15 seconds, and
     * a separate one-shot timer fetches frames 2 seconds after the call.
     */
    fun startRefresh() {
        if (!buildingPlan.isPresent) {
            return
        }
        refreshDisposable.dispose()
        refreshDisposable = Observable.interval(15L, 15L, TimeUnit.SECONDS)
            .observeOnUiThread()
            .doOnNext(IntervalTickLogger.INSTANCE)
            .subscribe(GroupsResultConsumer(this, 2))
            .autodispose()
        view?.showWaiting(MapsContract.Process.UPDATING)

        planDisposable = Single.timer(2L, TimeUnit.SECONDS)
            .doOnSuccess(TimerSuccessLogger.INSTANCE)
            .flatMap { FramesMapper(this, 3).apply(it) as Single<Map<String, String>> }
            .observeOnUiThread()
            .subscribe(
                TimerNextConsumer(this, 3),
                TimerSuccessConsumer(this, 2)
            )
            .autodispose()
    }

    /**
     * MAP_TYPE_NONE hides the base map. A solid tile overlay in the view's background colour, or
     * gray if there is no view, sits at zIndex 10, above the OSM layer at -10. Zoom is limited to
     * 8..11 until showGeo widens it again. googleMap.clear() removes this overlay, so callers
     * re-add it after clearing.
     */
    fun setupMapForPlan(googleMap: GoogleMap?) {
        Timber.i("setupMapForPlan")
        val backgroundColor = view?.backgroundColor ?: Color.GRAY
        googleMap?.mapType = GoogleMap.MAP_TYPE_NONE
        googleMap?.addTileOverlay(
            TileOverlayOptions()
                .tileProvider(ColorTileProvider(backgroundColor))
                .zIndex(10f)
        )
        googleMap?.setMaxZoomPreference(11f)
        googleMap?.setMinZoomPreference(8f)
    }

    /**
     * When the client offers no object actions, the method returns before the waiting indicator is
     * shown.
     */
    override fun executeAction(objectId: String, actionId: IntellectAction) {
        val actions = client.actions().objectActions()
        if (!actions.isPresent) {
            return
        }
        view?.showWaiting(MapsContract.Process.EXECUTING)
        planDisposable = actions.get().executeAction(objectId, actionId.id)
            .observeOnUiThread()
            .subscribe(
                ActionExecutedConsumer(this, objectId),
                StatusUpdateConsumer(this, 3)
            )
            .autodispose()
    }


    /**
     * The image is mapped into a small lat/lng box. y is flipped because image rows grow downward,
     * and x is scaled by width/height to keep the aspect ratio. For example, a 2000x1000 floor has
     * a ratio of 2, so the point (1000, 250) lands at lng 1000/2000*2 = 1.0 and lat
     * (1000-250)/1000 = 0.75. Each name is looked up once per point, not on every getName call.
     */
    fun showMapItems(floor: Floor) {
        Timber.i("showMapItems of floor: ${floor.name}")
        currentFloor = floor
        clusterManager?.clearItems()
        val features = floor.points.map { point ->
            val name = client.configuration().getNameById(point.id)
            val ratio = floor.width.toDouble() / floor.height
            object : PointClusterItem(point) {
                override fun getName(): String {
                    return name
                }

                override fun getPosition(): LatLng {
                    val lng = point.x.toDouble() / floor.width * ratio
                    val lat = (floor.height - point.y).toDouble() / floor.height
                    return LatLng(lat, lng)
                }
            }
        }
        features.forEach {
            clusterManager?.addItem(it)
        }
        clusterManager?.cluster()
    }

    /**
     * blockingGet waits on the calling thread until the camera lookup finishes. If showVideoOnMap
     * is off, an open video is still hidden but no new one is shown.
     */
    fun onClusterItemClick(itemId: String) {
        val target = client.configuration().cameraById(itemId)
            .blockingGet()
        Timber.d("onClusterItemClick %s", target.name)
        if (videoShown) {
            view?.hideVideo()
        }
        if (prefs.showVideoOnMap) {
            view?.showVideo(target)
            videoShown = true
        }
    }

    /**
     * Returns null when the cluster manager is not ready, when no item matches the marker, or
     * while a load is in progress. Only a cache hit returns a bitmap. Starting a new load disposes
     * the previous pending one, so only the last requested marker loads. Both consumers receive
     * onLoaded, so the caller can ask again once the load ends.
     */
    override fun getOrLoadSnapshot(
        imageHeight: Int,
        marker: Marker,
        onLoaded: () -> Unit
    ): Bitmap? {
        val target: Camera = Observable.fromIterable(clusterManager?.algorithm?.items ?: return null)
            .filter(MatchPredicate(marker, 3))
            .filter(MatchPredicate(marker, 3))
            .flatMapSingle(ItemCameraMapper(this, 1))
            .firstElement()
            .blockingGet() ?: return null
        Timber.d("load snapshot for ${target.name}..")
        if (snapshotCache.containsKey(target.id)) {
            return snapshotCache[target.id]
        }
        snapshotDisposable.dispose()
        // Takes the first snapshot from the stream and retries it up to
        // Constants.networkRetryCount times. Decoding runs on the computation scheduler, and
        // delivery happens on the UI thread.
        snapshotDisposable = client.video(target.id)
            .snapshotStream(imageHeight, 1f)
            .firstOrError()
            .retry(Constants.networkRetryCount.toLong())
            .map(LoginResponseMapper.decodeMjpeg)
            .subscribeOn(Schedulers.computation())
            .observeOnUiThread()
            .subscribe(
                SnapshotLoadedConsumer(target, this, onLoaded),
                SnapshotErrorHandler(target, this, onLoaded)
            )
            .autodispose()
        return null
    }

    /**
     * Plans were (re)loaded: the states of their points are polled from now on.
     */
    fun onPlansUpdated() {
        startRefresh()
    }

    /**
     * Lists the plan's floors and opens its first one.
     */
    override fun onPlanChosen(plan: Plan) {
        Timber.i("onPlanChosen: ${plan.name}")
        view?.setSelectedPlan(plan)
        view?.showFloors(plan.layers)
        plan.layers.firstOrNull()?.let { onFloorChosen(it) }
    }

    /**
     * The map is cleared first, which drops the previous floor overlay and items, and then the
     * plan background is re-added. On a cache hit, Single.just emits synchronously on the calling
     * thread.
     */
    override fun onFloorChosen(floor: Floor) {
        Timber.i("onFloorChosen: ${floor.name}")
        googleMap?.clear()
        clusterManager?.clearItems()
        setupMapForPlan(googleMap)
        view?.setSelectedFloor(floor)

        val floorImage: Single<Bitmap>
        if (floorCache.containsKey(floor.hashCode())) {
            val bitmap = floorCache[floor.hashCode()]!!
            floorImage = Single.just(bitmap)
                .doOnSuccess(CachedImageLogger.FLOOR_FROM_CACHE)
        } else {
            val loadImage = buildingPlan.get()
                .floorImage(floor)
                .map(FloorImageMapper.INSTANCE)
                .doOnSuccess(FloorImageLoadedLogger.INSTANCE)
                .doOnError(FloorImageErrorHandler(this, 4))

            // This fallback is an empty, transparent 800x800 bitmap. If loading fails, the error
            // handler still runs first, and then the fallback lets an overlay be produced anyway.
            val bitmap: Bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.TRANSPARENT)

            floorImage = loadImage.onErrorReturnItem(bitmap)
                .observeOnUiThread()
        }
        view?.showWaiting(MapsContract.Process.LOADING)
        // The pending load of the previous floor is disposed, so a slow earlier load cannot draw
        // over the newly chosen floor.
        floorDisposable.dispose()
        floorDisposable = floorImage.subscribe(
            FloorOverlayConsumer(this, floor),
            ResultDispatchConsumer(this, 2)
        ).autodispose()
    }

    /**
     * All plan-mode streams are cancelled. clear() removes every overlay, including the OSM one,
     * so its reference is reset for onGeoSourceChosen to add it back. The zoom limits are widened
     * again after the 8..11 range set for plans. Only cameras whose location passes validate() are
     * loaded.
     */
    override fun showGeo() {
        Timber.i("showGeo")
        mode = Mode.Geo
        view?.showMode(mode)
        refreshDisposable.dispose()
        planDisposable.dispose()
        floorDisposable.dispose()

        googleMap?.clear()
        osmTileOverlay = null
        clusterManager?.clearItems()
        googleMap?.setMaxZoomPreference(100f)
        googleMap?.setMinZoomPreference(0f)

        // mapSourceIndex holds the ordinal written by onGeoSourceChosen. Reordering GeoSource
        // would change which source a saved index selects.
        onGeoSourceChosen(GeoSource.values()[prefs.mapSourceIndex])
        myLocationListener = MapsRefreshListener(this)
        planDisposable = client.configuration()
            .cameras()
            .filter { it.location.validate() }
            .toList()
            .observeOnUiThread()
            .subscribe(
                CamerasConsumer(this, 0),
                GeoErrorLogger.INSTANCE
            )
            .autodispose()
    }

    /**
     * The plan background is applied even when no building plan exists, in which case the method
     * returns there. floorDisposable is not disposed here; onFloorChosen replaces it.
     */
    override fun showPlan() {
        Timber.i("showPlan")
        mode = Mode.Plan
        refreshDisposable.dispose()
        planDisposable.dispose()
        view?.showMode(mode)
        setupMapForPlan(googleMap)
        if (!buildingPlan.isPresent) {
            return
        }
        view?.showWaiting(MapsContract.Process.LOADING)
        planDisposable = buildingPlan.get()
            .plans()
            .observeOnUiThread()
            .subscribe(
                ActionConsumer(this, 2),
                PresenterResultConsumer(this, 1)
            )
            .autodispose()
    }

    /**
     * The OSM overlay is created at most once while the reference is held, and then it is only
     * shown or hidden. At zIndex -10 it stays below the plan background at 10.
     */
    override fun onGeoSourceChosen(source: GeoSource) {
        Timber.i("onGeoSourceChosen: $source")
        when (source) {
            GeoSource.GoogleNormal -> {
                googleMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
            }
            GeoSource.GoogleSatellite -> {
                googleMap?.mapType = GoogleMap.MAP_TYPE_HYBRID
            }
            GeoSource.OSM -> {
                googleMap?.mapType = GoogleMap.MAP_TYPE_NONE
                if (osmTileOverlay == null) {
                    osmTileOverlay = googleMap?.addTileOverlay(
                        TileOverlayOptions()
                            .tileProvider(OSMTileProvider())
                            .zIndex(-10f)
                    )
                }
            }
        }
        osmTileOverlay?.isVisible =
            source == GeoSource.OSM
        prefs.mapSourceIndex = source.ordinal
        view?.showGeoSource(source)
    }

    override fun onMapReady(
        googleMap: GoogleMap,
        clusterManager: ClusterManager<BaseClusterItem>
    ) {
        Timber.i("onMapReady")
        this.clusterManager = clusterManager
        this.googleMap = googleMap
        clusterManager.setAnimation(true)
        this.googleMap?.uiSettings?.isRotateGesturesEnabled = false
        this.googleMap?.uiSettings?.isTiltGesturesEnabled = false
        this.googleMap?.uiSettings?.isZoomControlsEnabled = true
        this.googleMap?.uiSettings?.isMyLocationButtonEnabled = true
        this.googleMap?.uiSettings?.isMapToolbarEnabled = false

        this.googleMap?.setOnMapClickListener(MapClickListener(this))

        this.googleMap?.setOnMyLocationButtonClickListener(MyLocationButtonListener(this))
        clusterManager.setOnClusterItemInfoWindowClickListener(CallbackListener(this))
        clusterManager.setOnClusterClickListener(
            ClusterClickListener(
                this,
                googleMap
            )
        )
        // With all listeners set, the initial mode is opened last so that its loads can use the
        // stored map and cluster manager.
        clusterManager.setOnClusterItemClickListener(ClusterItemClickHandler(this))
        // The tab opens on the geo map; a map asked for in plan mode (an event's) opens on the plans.
        if (initialMode == Mode.Plan && buildingPlan.isPresent) showPlan() else showGeo()
    }

    /**
     * The lint check for location permission is suppressed here. Callers must invoke this only
     * after the location permission has been granted.
     */
    @SuppressLint("MissingPermission")
    override fun permissionGranted() {
        googleMap?.isMyLocationEnabled = true
    }

    /**
     * This only takes effect if called before onMapReady, which is the only place initialMode is
     * read.
     */
    override fun setInitialState(state: ShowMapEvent) {
        cameraId = state.cameraId
        initialMode = state.mode
    }

    override fun start() {
        super.start()
        if (client.cameraState().isPresent) {
            client.cameraState().get()
                .observeChanges()
                .debounce(2L, TimeUnit.SECONDS)
                .observeOnUiThread()
                .subscribe(
                    TaskConsumer(this, 5),
                    CameraStateErrorLogger.INSTANCE
                )
                .autodispose()
        }

        // планирование недоступно
        view?.setIsPlanAvailable(buildingPlan.isPresent && false)
    }

    /**
     * After stop, the next OSM selection adds a new overlay instead of toggling the old one.
     */
    override fun stop() {
        super.stop()
        osmTileOverlay = null
    }
}
