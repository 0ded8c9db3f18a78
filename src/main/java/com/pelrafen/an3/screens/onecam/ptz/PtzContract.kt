/*
 * Defines the contract between the PTZ screen and its presenter. The View side is driven by the
 * presenter: it enables or disables axes, auto modes, gestures and pages, shows presets, and
 * offers move-mode choices. The Presenter side receives user input. Because Presenter extends
 * MvpPresenter<View>, it works against a single View.
 */
package com.pelrafen.an3.screens.onecam.ptz

import android.graphics.Rect

import com.pelrafen.an3.api.common.TelemetryDimension
import com.pelrafen.an3.api.common.TelemetryMoveMode
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView

/**
 * interface PTZ view page contract
 *
 */
interface PtzContract {

    /**
     * defines possible PTZ pages
     */
    enum class PtzPage {
        /**
         * In the shown presenter, selecting Presets triggers a fresh preset fetch, and selecting
         * any other page does nothing.
         */
        Joystick, Axises, Gestures, Presets
    }

    /**
     * provides a full structured set of methods to interact with PTZ view page
     *
     */
    interface View : MvpView {
        fun setAxisEnabled(dimension: TelemetryDimension, isEnabled: Boolean)
        fun setAutoEnabled(dimension: TelemetryDimension, isEnabled: Boolean)
        fun setJoystickCursorOnly()
        fun setGesturesEnabled(pointMove: Boolean, areaZoom: Boolean)
        fun hidePointMoveAnimation()
        /**
         * Presets map a preset id to its name. The presenter passes an empty map when fetching
         * fails, and editable reflects whether preset management is offered.
         */
        fun showPresets(presets: Map<Int, String>, editable: Boolean)
        fun setPageEnabled(page: PtzPage, isEnabled: Boolean)
        fun setImageBounds(rect: Rect)
        fun setHasMoveModesSelection(hasChoice: Boolean)
        fun showMoveModesSelection(availableModes: List<TelemetryMoveMode>, current: TelemetryMoveMode)
    }

    /**
     * Provides a full set of methods to handle user interactions
     * with PTZ view page
     *
     */
    interface Presenter : MvpPresenter<View> {
        /**
         * The presenter runs onSuccessAction or onErrorAction on the UI thread once the telemetry
         * session succeeds or fails.
         */
        fun init(camera: Camera, onSuccessAction: () -> Unit, onErrorAction: (String) -> Unit)
        fun auto(dimension: TelemetryDimension)
        /**
         * Angle is in degrees, and velocity scales both the pan and tilt components.
         */
        fun joystick(angle: Float, velocity: Float)
        fun focus(value: Float)
        fun iris(value: Float)
        fun zoom(value: Float)
        fun zoomOut()
        fun goPreset(id: Int)
        fun delPreset(id: Int)
        /**
         * The caller gives only a name, and the presenter picks the preset id.
         */
        fun addPreset(name: String)
        fun pointMove(x: Float, y: Float)
        fun areaZoom(x: Float, y: Float, w: Float, h: Float)
        fun onPageSelected(page: PtzPage)
        fun onMoveModeSelected(moveMode: TelemetryMoveMode)
        fun attemptToChangeMovingMode()
        fun stopMoving()
        /**
         * This disposes the session and the latest stored request; the shown presenter also calls
         * it from stop.
         */
        fun free()
    }
}
