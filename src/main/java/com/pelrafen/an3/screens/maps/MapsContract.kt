/*
 * Defines the two sides of the maps screen. The presenter drives the view in one of two modes, a
 * floor plan or a geographic map. It fills the floor and plan pickers, pushes camera and point
 * states, and shows waiting, video, cluster and action UI. The view reports choices back through
 * onPlanChosen, onFloorChosen and onGeoSourceChosen, and hands over the GoogleMap and its
 * ClusterManager in onMapReady. Process tells showWaiting which kind of work is running.
 */
package com.pelrafen.an3.screens.maps

import android.graphics.Bitmap
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.axxonnext.CameraState
import com.pelrafen.an3.model.intellect.IntellectAction
import com.pelrafen.an3.model.intellect.map.Floor
import com.pelrafen.an3.model.intellect.map.Plan
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView
import com.pelrafen.an3.utils.rxEvents.ShowMapEvent
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.ClusterManager

interface MapsContract {

    interface View: MvpView {
        fun showMode(mode: Mode)

        fun setIsPlanAvailable(isAvailable: Boolean)

        fun showFloors(items: List<Floor>)

        fun setSelectedFloor(floor: Floor)

        fun showPlans(items: List<Plan>)

        fun setSelectedPlan(plan: Plan)

        fun showGeoSource(source: GeoSource)

        val backgroundColor: Int

        fun setCameraStates(states: Map<String, CameraState.State>)

        /**
         * Both point methods key states by String id: setPointsStates replaces many states at
         * once, while setPointState changes the state for one id.
         */
        fun setPointsStates(states: Map<String, String>)

        fun setPointState(id: String, state: String)

        fun showWaiting(process: Process)

        fun hideWaiting()

        fun showVideo(camera: Camera)

        fun hideVideo()

        fun showClusterDialog(cameras: List<Camera>)

        /**
         * pending defaults to false, so callers that leave it out show the actions as not pending.
         */
        fun showActions(objectId: String, actions: List<IntellectAction>, pending: Boolean = false)

        fun showActionExecuted()

        fun showActionExecuteError()

        fun highlightPoint(map: GoogleMap, position: LatLng?)

        fun showNoFloorImageError()

        fun showEmptyView()
    }

    interface Presenter: MvpPresenter<View> {

        fun onPlanChosen(plan: Plan)

        fun onFloorChosen(floor: Floor)

        fun onGeoSourceChosen(source: GeoSource)

        fun showGeo()

        fun showPlan()

        fun onMapReady(googleMap: GoogleMap, clusterManager: ClusterManager<BaseClusterItem>)

        fun setInitialState(state: ShowMapEvent)

        fun permissionGranted()

        /**
         * Returns a nullable Bitmap together with an onLoaded callback, so callers must handle a
         * null result.
         */
        fun getOrLoadSnapshot(imageHeight: Int, marker: Marker, onLoaded: () -> Unit): Bitmap?

        fun executeAction(objectId: String, actionId: IntellectAction)
    }

    enum class Mode {
        Plan,
        Geo
    }

    /**
     * value fixes each source's number (0, 1, 2) apart from its ordinal, so reordering the entries
     * keeps these numbers.
     */
    enum class GeoSource(val value: Int) {
        GoogleNormal(0),
        GoogleSatellite(1),
        OSM(2)
    }

    enum class Process {
        LOADING,
        UPDATING,
        EXECUTING
    }
}
