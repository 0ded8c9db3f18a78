/*
 * Hosts a Google map and a floor-plan view and serves as the passive View of a presenter obtained
 * through Kodein. It forwards user choices to the presenter: the map type toggle, geo source
 * chips, floor and plan chips, and action and camera list picks. It then renders whatever state
 * the presenter pushes back. Map markers go through a ClusterManager whose renderer, IconRenderer,
 * also holds camera and point states; both exist only after onMapReady, so every state setter
 * tolerates them being null. A bottom sheet holds the layer, plan and floor chips and cross-fades
 * its collapsed and expanded headers while sliding, while showVideo and hideVideo bind and release
 * a camera preview viewholder.
 */
package com.pelrafen.an3.screens.maps

import android.Manifest
import android.animation.Animator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.core.view.isVisible
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.utils.MDUtil
import com.pelrafen.app.R
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.axxonnext.CameraState
import com.pelrafen.an3.model.intellect.IntellectAction
import com.pelrafen.an3.model.intellect.map.Floor
import com.pelrafen.an3.model.intellect.map.Plan
import com.pelrafen.an3.screens.BaseFragment
import com.pelrafen.an3.utils.ViewUtils
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.utils.rxEvents.ShowCameraEvent
import com.pelrafen.an3.utils.rxEvents.ShowMapEvent
import com.pelrafen.an3.utils.snackbar
import com.pelrafen.an3.utils.toast
import com.pelrafen.an3.viewholders.MulticamViewHolder
import com.pelrafen.an3.views.SimpleAnimatorListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.maps.android.clustering.ClusterManager
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_maps.*
import org.kodein.di.Kodein
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber
import unnamed.ClusterCameraIdleListener
import unnamed.DisposableFactory
import unnamed.ErrorConsumer
import unnamed.FilterPredicate
import unnamed.MapReadyForwarder

class MapsFragment : BaseFragment(R.layout.fragment_maps), MapsContract.View, OnMapReadyCallback {

    override val kodein: Kodein by closestKodein()
    /**
     * Resolved lazily from kodein on first access; onCreate registers it through setPresenter.
     */
    val presenter: MapsContract.Presenter by instance()
    /**
     * Both stay null until onMapReady creates them, which is why every setter below reaches them
     * through safe calls and does nothing before the map is ready.
     */
    var clusterManager: ClusterManager<BaseClusterItem>? = null
    var iconRenderer: IconRenderer? = null

    /**
     * Set in onViewCreated around camera_image_container, so showVideo and hideVideo must not run
     * before that.
     */
    lateinit var viewHolder: MulticamViewHolder

    /**
     * Initialised in onViewCreated; the view methods that change the sheet state assume the view
     * already exists.
     */
    lateinit var sheetBehavior: BottomSheetBehavior<ViewGroup>

    /**
     * Starts as an empty disposable so onStop can dispose it even when onMapReady has not run;
     * onMapReady replaces it with the location permission subscription.
     */
    var locationPermissionDisposable: Disposable = DisposableFactory.empty()

    /**
     * Resolved from the current theme's colorBackground on every read, so it needs an attached
     * context.
     */
    override val backgroundColor: Int
        get() = ViewUtils.getThemeColorByAttr(requireContext(), android.R.attr.colorBackground)

    override fun highlightPoint(map: GoogleMap, position: LatLng?) {
    }

    /**
     * Fades the balloon from fully opaque to transparent and sets it GONE only when the fade ends;
     * if the balloon is not visible nothing happens, so repeated calls do no extra work.
     */
    override fun hideWaiting() {
        if (layBalloon.visibility == View.VISIBLE) {
            layBalloon.alpha = 1f
            layBalloon.animate()
                .alpha(0f)
                .setListener(object : SimpleAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The safe call covers the synthetic view lookup returning null when the
                        // view was destroyed before the fade ended.
                        layBalloon?.visibility = View.GONE
                    }
                })
                .start()
        }
    }

    override fun onCreate() {
        setPresenter(presenter)
        requireContext().resources.getDimensionPixelSize(R.dimen.size_l)
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        mapView?.onDestroy()
        super.onDestroy()
    }

    /**
     * Builds clustering for the newly ready map, routes the map's camera, marker and info window
     * events to the renderer and cluster manager, hands the map and manager to the presenter, and
     * then asks for fine location.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        clusterManager = ClusterManager<BaseClusterItem>(context, googleMap)
        iconRenderer = IconRenderer(requireContext(), googleMap, clusterManager!!).also {
            it.minClusterSize = 5
        }
        // The renderer is attached before the first cluster() so that the initial pass already
        // draws through IconRenderer.
        clusterManager?.renderer = iconRenderer
        clusterManager?.cluster()
        googleMap.setOnCameraMoveListener(iconRenderer)
        // The cluster manager receives marker and info window clicks, and its marker manager
        // supplies the info windows.
        googleMap.setOnMarkerClickListener(clusterManager)
        googleMap.setOnInfoWindowClickListener(clusterManager)
        googleMap.setInfoWindowAdapter(clusterManager?.markerManager)
        googleMap.setOnCameraIdleListener(ClusterCameraIdleListener(this))
        presenter.onMapReady(googleMap, clusterManager!!)

        // Only a value passing FilterPredicate.truthFilter reaches the handler, which turns on the
        // my-location layer but hides the built-in location button; the subscription is kept so
        // onStop can dispose it.
        locationPermissionDisposable = rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
            .filter(FilterPredicate.truthFilter)
            .subscribe(
                {
                    googleMap.isMyLocationEnabled = true
                    googleMap.uiSettings.isMyLocationButtonEnabled = false
                },
                ErrorConsumer.instance,
            )
    }

    /**
     * Each fragment lifecycle step is relayed to mapView, which MapView requires.
     */
    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Disposing before the map stops drops a permission request that is still pending.
        locationPermissionDisposable.dispose()
        mapView.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new empty Bundle is passed, so no saved map state is restored when the fragment is
        // recreated.
        mapView.onCreate(Bundle())
        // The map arrives asynchronously, so the rest of this method must not depend on
        // clusterManager or iconRenderer.
        mapView.getMapAsync(MapReadyForwarder(this))

        // The sheet starts hidden; skipCollapsed makes a drag down from expanded go straight to
        // hidden, while code can still set STATE_COLLAPSED explicitly.
        sheetBehavior = BottomSheetBehavior.from(layBottomSheet as ViewGroup)
        sheetBehavior.addBottomSheetCallback(BottmSheetBehaviour())
        sheetBehavior.isFitToContents = true
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        sheetBehavior.skipCollapsed = true

        viewHolder = MulticamViewHolder(camera_image_container)

        // The initial state from the fragment arguments is applied before the toggle and chip
        // listeners are installed.
        presenter.setInitialState(ShowMapEvent.fromBundle(arguments))

        // Unchecked events are ignored; choosing geo also collapses the sheet so the layer chips
        // come into view.
        tbMapType.setOnToggledListener { _, toggle, isChecked ->
            when (toggle.id) {
                R.id.menu_item_geo -> {
                    if (isChecked) {
                        presenter.showGeo()
                        sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }

                R.id.menu_item_plan -> if (isChecked) {
                    presenter.showPlan()
                }
            }
        }

        // Layer chips take their array index as view id, so showGeoSource can check a chip by
        // GeoSource ordinal and GeoSourceChipListener can map the index back; map_sources must
        // therefore list sources in enum order and have no more entries than GeoSource has
        // constants.
        cgLayers.removeAllViews()
        // No chips are built when the fragment has no context.
        context?.let { it.resources.getStringArray(R.array.map_sources) }
            ?.forEachIndexed { index, layer ->
                cgLayers.addView(
                    ViewUtils.makeChip(
                        requireContext(),
                        layer,
                        index,
                        -1,
                        GeoSourceChipListener(index, this),
                    ),
                )
            }

        layMapsCollapsed.onClick {
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * The renderer stores the new states first, then every item in the clustering algorithm is
     * updated so existing markers redraw with them.
     */
    override fun setCameraStates(states: Map<String, CameraState.State>) {
        iconRenderer?.setCameraStates(states)

        clusterManager?.algorithm?.items?.forEach {
            iconRenderer?.updateItem(it)
        }
    }

    override fun setIsPlanAvailable(isPlanAvailable: Boolean) {
        tvMapType.isVisible = isPlanAvailable
        tbMapType.isVisible = isPlanAvailable
    }

    /**
     * Unlike setPointsStates, only the renderer is told and no items are redrawn here.
     */
    override fun setPointState(id: String, state: String) {
        Timber.i("setPointsStates: $id - $state")
        iconRenderer?.setPointState(id, state)
    }

    override fun setPointsStates(states: Map<String, String>) {
        Timber.i("setPointsStates: ${states.size} items")
        iconRenderer?.setPointStates(states)

        clusterManager?.algorithm?.items?.forEach {
            iconRenderer?.updateItem(it)
        }
    }

    /**
     * Chip ids are the hash of the floor id, matching showFloors; for example, id "A" gives chip
     * id 65, and two ids with equal hashes would share a chip id.
     */
    override fun setSelectedFloor(floor: Floor) {
        cgFloors.check(floor.id.hashCode())
        tvFloor.text = floor.name
    }

    override fun setSelectedPlan(plan: Plan) {
        cgPlans.check(plan.id.hashCode())
        tvPlan.text = plan.name
    }

    override fun showActionExecuteError() = toast(R.string.action_execute_error)

    override fun showActionExecuted() = toast(R.string.action_executed)

    /**
     * The sheet is collapsed first, and the list keeps the order of actions so the picked index i
     * maps straight back to its action; with pending the dialog is only built and btnShowActions
     * opens it on tap, otherwise it shows at once.
     */
    @SuppressLint("CheckResult")
    override fun showActions(objectId: String, actions: List<IntellectAction>, pending: Boolean) {
        sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val context = requireContext()
        val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
            .title(R.string.actions)
            .listItems(
                items = actions.map { it.name },
                waitForPositiveButton = false,
            ) { _, i, _ ->
                presenter.executeAction(objectId, actions[i])
            }
        if (pending) {
            btnShowActions.visibility = View.VISIBLE
            btnShowActions.onClick({ dialog.show() })
        } else {
            dialog.show()
        }
    }

    /**
     * Picking a camera hides any visible preview first and then shows the new one only when
     * prefs.showVideoOnMap is set, so with that setting off a pick just closes an open preview.
     */
    override fun showClusterDialog(cameras: List<Camera>) {
        MaterialDialog(requireContext())
            .title(R.string.cameras)
            .listItems(
                items = cameras.map { it.name },
                waitForPositiveButton = false,
                selection = { _, i, _ ->
                    val camera = cameras[i]
                    if (camera_image_container.visibility == View.VISIBLE) {
                        hideVideo()
                    }
                    if (prefs.showVideoOnMap) {
                        showVideo(camera)
                    }
                },
            )
            .show()
    }

    override fun showEmptyView() {
        empty_view.visibility = View.VISIBLE
    }

    /**
     * Switches the toggle to plan and then rebuilds the floor chips from scratch; each chip's id
     * is the floor id hash that setSelectedFloor checks, and its click reports that floor, with
     * the floor's point count passed to makeChip.
     */
    override fun showFloors(items: List<Floor>) {
        Timber.i("showFloors: ${items.size} items")
        tbMapType.setToggled(R.id.menu_item_plan, true)
        cgFloors.removeAllViews()
        items.forEach { floor ->
            cgFloors.addView(
                ViewUtils.makeChip(
                    requireContext(),
                    floor.name,
                    floor.id.hashCode(),
                    floor.points.size,
                    onClickAction = { presenter.onFloorChosen(floor) },
                ),
            )
        }
    }

    /**
     * This works because the layer chips were created with their index as id.
     */
    override fun showGeoSource(source: MapsContract.GeoSource) {
        cgLayers.check(source.ordinal)
    }

    /**
     * Hides the waiting balloon, then switches the toggle and shows only the Geo or only the Plan
     * panels; Plan mode also hides the empty view and the camera preview, and a mode that is
     * neither hides every panel listed.
     */
    override fun showMode(mode: MapsContract.Mode) {
        Timber.i("showMode: ${mode.name}")
        hideWaiting()
        if (mode == MapsContract.Mode.Geo) {
            tbMapType.setToggled(R.id.menu_item_geo, true)
        }
        if (mode == MapsContract.Mode.Plan) {
            tbMapType.setToggled(R.id.menu_item_plan, true)
            empty_view.visibility = View.GONE
            camera_image_container.visibility = View.GONE
        }
        layLayers.visibility = if (mode == MapsContract.Mode.Geo) View.VISIBLE else View.GONE
        layPlans.visibility = if (mode == MapsContract.Mode.Plan) View.VISIBLE else View.GONE
        layFloors.visibility = if (mode == MapsContract.Mode.Plan) View.VISIBLE else View.GONE
        tvGeoMap.visibility = if (mode == MapsContract.Mode.Geo) View.VISIBLE else View.GONE
        layFloorPlan.visibility = if (mode == MapsContract.Mode.Plan) View.VISIBLE else View.GONE
    }

    override fun showNoFloorImageError() {
        view?.snackbar(R.string.export_error_no_floor_image)
    }

    /**
     * Same rebuild as showFloors, keyed by the plan id hash for setSelectedPlan and passing the
     * layer count, but it does not switch the toggle.
     */
    override fun showPlans(items: List<Plan>) {
        Timber.i("showPlans: ${items.size} items")
        cgPlans.removeAllViews()
        items.forEach { plan ->
            cgPlans.addView(
                ViewUtils.makeChip(
                    requireContext(),
                    plan.name,
                    plan.id.hashCode(),
                    plan.layers.size,
                    onClickAction = { presenter.onPlanChosen(plan) },
                ),
            )
        }
    }

    /**
     * Live start follows prefs.liveVideoInMulticam, and tapping the bound preview posts a
     * ShowCameraEvent for this camera on rxBus.
     */
    override fun showVideo(camera: Camera) {
        camera_image_container.visibility = View.VISIBLE
        viewHolder.apply {
            setStartLive(prefs.liveVideoInMulticam)
            bind(camera) {
                rxBus.post(ShowCameraEvent(camera.id))
            }
            attached()
        }
    }

    /**
     * The when is an expression, so every Process constant must map to a string or compilation
     * fails.
     */
    override fun showWaiting(process: MapsContract.Process) {
        tvBalloon.text = getString(
            when (process) {
                MapsContract.Process.EXECUTING -> R.string.executing
                MapsContract.Process.UPDATING -> R.string.updating
                MapsContract.Process.LOADING -> R.string.loading
            },
        )

        // The fade-in starts only from hidden, so a call while the balloon is already up just
        // changes its text.
        if (layBalloon.visibility != View.VISIBLE) {
            layBalloon.alpha = 0f
            layBalloon.visibility = View.VISIBLE
            // the hide listener would otherwise stay on the animator and hide the balloon again
            layBalloon.animate()
                .setListener(null)
                .alpha(1f)
                .start()
        }
    }

    /**
     * Releases the holder in reverse of showVideo, detached and then recycled, and also hides
     * btnShowActions so a deferred action list can no longer be opened from it.
     */
    override fun hideVideo() {
        camera_image_container.visibility = View.GONE
        viewHolder.detached()
        viewHolder.recycled()
        btnShowActions.visibility = View.GONE
    }

    /**
     * Cross-fades the two sheet headers while dragging; state changes need no handling.
     */
    inner class BottmSheetBehaviour : BottomSheetBehavior.BottomSheetCallback() {
        var interpolator = AccelerateInterpolator()

        override fun onSlide(
            bottomSheet: View,
            slideOffset: Float,
        ) {
            // Without this check a NaN offset would be written into both alphas.
            if (slideOffset.isNaN()) return
            // The default AccelerateInterpolator squares its input, so at offset 0.5 the expanded
            // header gets alpha 0.25 while the collapsed one gets 0.5, and the expanded header
            // appears only late in the slide.
            layMapsExpanded.alpha = interpolator.getInterpolation(slideOffset)
            layMapsCollapsed.alpha = 1 - slideOffset
        }

        override fun onStateChanged(
            bottomSheet: View,
            newState: Int,
        ) {
        }
    }
}
