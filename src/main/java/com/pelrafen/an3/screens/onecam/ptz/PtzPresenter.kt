/*
 * Turns PTZ screen input into telemetry API requests and reports outcomes back to the view. init
 * hands the camera and poll interval to the API and subscribes to its session, answering through
 * the given callbacks. Most commands first check whether the API offers that capability and do
 * nothing if it does not. They then subscribe an ActionObserver that logs the result and stores
 * its subscription in moveDisposable, so stopMoving, zoomOut and free reach only the latest
 * request. Presets are fetched when the Presets page is selected and again after each add or
 * delete, and the cached copy is used to pick new ids.
 */
package com.pelrafen.an3.screens.onecam.ptz

import com.pelrafen.an3.api.common.ClientApi
import com.pelrafen.an3.api.common.TelemetryDimension
import com.pelrafen.an3.api.common.TelemetryMoveMode
import com.pelrafen.an3.api.intellect.IntellectTelemetry
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.rx.observeOnUiThread

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

import timber.log.Timber

import unnamed.DisposableFactory

/**
 * PTZ presenter implementation
 *
 * @param api an instance to interact with PTZ API
 */
class PtzPresenter(val api: ClientApi.Telemetry) : PresenterBase<PtzContract.View>(), PtzContract.Presenter {

    /**
     * Stored by init, and no other shown method reads it.
     */
    var camera: Camera? = null

    private var sessionDisposable: Disposable = DisposableFactory.empty()
    /**
     * Holds whichever subscription was stored last. Each ActionObserver overwrites it on
     * subscribe, and zoomOut replaces it with its reset timer.
     */
    private var moveDisposable: Disposable = DisposableFactory.empty()

    private val pollInterval: Int = 100

    /**
     * Sent with every joystick move, and changed only through onMoveModeSelected.
     */
    var moveMode: TelemetryMoveMode = TelemetryMoveMode.continuous
    /**
     * This is the last preset list received, replaced whole on each fetch. It is empty until
     * presets are first fetched, so addPreset then picks id 0.
     */
    private val presets: MutableMap<Int, String> = mutableMapOf()

    override fun start() {
        super.start()
    }

    override fun stop() {
        super.stop()
        // Stopping the screen ends the session and the latest stored request.
        free()
    }

    override fun init(camera: Camera, onSuccessAction: () -> Unit, onErrorAction: (String) -> Unit) {
        this.camera = camera

        api.init(camera, pollInterval)
        // Both callbacks run on the UI thread, and a null error message is passed on as empty
        // text.
        sessionDisposable = api
            .session()
            .observeOnUiThread()
            .subscribe({ onSuccessAction() }, { onErrorAction(it.message.orEmpty()) })
    }

    override fun free() {
        moveDisposable.dispose()
        sessionDisposable.dispose()
    }

    fun observePresets() {
        // This decides whether the list is shown as editable, even when the fetch fails.
        val manageable: Boolean = api.presetManagement().isPresent
        val disposable: Disposable = api
            .presets()
            .observeOnUiThread()
            .subscribe({ setupPresetList(manageable, it) }, { setupPresetDisabled(manageable) })
        // Unlike the commands, this subscription is not kept in moveDisposable, so neither
        // stopMoving nor free disposes it.
        disposable.autodispose()
    }

    override fun joystick(angle: Float, velocity: Float) {
        api.panTilt().ifPresent {
            // Pan is cos and tilt is sin of the angle, times velocity, rounded to two decimals.
            // For example, angle 45 with velocity 0.5 gives 0.35355, which becomes 35 after
            // rounding and 0.35 after division, for both axes.
            it.movePanTilt(
                moveMode,
                (cos(Math.toRadians(angle.toDouble())) * 100 * velocity).roundToInt() / 100f,
                (sin(Math.toRadians(angle.toDouble())) * 100 * velocity).roundToInt() / 100f
            ).subscribeOn(Schedulers.io())
                .observeOnUiThread()
                .subscribe(ActionObserver("joystick"))
        }
    }

    override fun auto(dimension: TelemetryDimension) {
        api.autoSetting(dimension).ifPresent {
            it.auto(dimension).observeOnUiThread().subscribe(ActionObserver("auto move"))
        }
    }

    override fun focus(value: Float) {
        api.focus().ifPresent {
            it.move(value).observeOnUiThread().subscribe(ActionObserver("focus"))
        }
    }

    override fun iris(value: Float) {
        api.iris().ifPresent {
            it.move(value).observeOnUiThread().subscribe(ActionObserver("iris"))
        }
    }

    override fun zoom(value: Float) {
        api.zoom().ifPresent {
            // Only with the Intellect API is the latest stored request disposed before the new
            // zoom is sent.
            if (api is IntellectTelemetry) {
                stopMoving()
            }
            it.move(value).observeOnUiThread().subscribe(ActionObserver("zoom"))
        }
    }

    override fun zoomOut() {
        // Disposing first means repeated calls restart the five-second wait rather than stacking
        // resets; it comes before zoom(-1f), whose observer keeps the new request in moveDisposable.
        moveDisposable.dispose()
        zoom(-1f)
        // Five seconds later, zoom(0f) ends the zoom-out. Calling stopMoving before then cancels
        // this reset, unless another request has replaced it in moveDisposable.
        moveDisposable = Completable.timer(5, TimeUnit.SECONDS).subscribe { zoom(0f) }
    }

    override fun pointMove(x: Float, y: Float) {
        api.moveToPoint().ifPresent {
            // doOnEvent hides the animation on both success and error.
            it.moveToPoint(x, y)
                .observeOnUiThread()
                .doOnEvent { view?.hidePointMoveAnimation() }
                .subscribe(ActionObserver("pointMove"))
        }
    }

    override fun areaZoom(x: Float, y: Float, w: Float, h: Float) {
        api.areaZoom().ifPresent {
            it.zoomArea(x, y, w, h).observeOnUiThread().subscribe(ActionObserver("areaZoom"))
        }
    }

    override fun goPreset(id: Int) {
        // Unlike adding or deleting, this is sent without checking for preset management.
        api.presetGo(id)
            .observeOnUiThread()
            .subscribe(ActionObserver("goPreset ($id)"))
    }

    override fun delPreset(id: Int) {
        api.presetManagement().ifPresent {
            // Whether removal completes or fails, the list is fetched again.
            it.presetRemove(id)
                .observeOnUiThread()
                .doOnEvent { observePresets() }
                .subscribe(ActionObserver("delPreset ($id)"))
        }
    }

    override fun addPreset(name: String) {
        api.presetManagement().ifPresent {
            // lowest free preset id, Int.MAX_VALUE if every slot is taken
            val focusFree: Int = (0 until MAX_PRESET_COUNT)
                .filter { i: Int -> !presets.containsKey(i) }.minOrNull() ?: Int.MAX_VALUE
            // For example, cached ids 0, 1 and 3 give id 2.
            it.presetSet(focusFree, name)
                .observeOnUiThread()
                .doOnEvent { observePresets() }
                .subscribe(ActionObserver("addPreset ($focusFree)"))
        }
    }

    /**
     * stores the retrieved camera presets and shows them in the view.
     *
     * @param streamManageable true if presets can be edited, false otherwise
     * @param presets preset list to show
     */
    private fun setupPresetList(streamManageable: Boolean, presets: Map<Int, String>) {
        // The read-only map field is cleared and refilled rather than reassigned.
        this.presets.run {
            clear()
            putAll(presets)
        }
        view?.showPresets(presets, streamManageable)
    }

    /**
     * shows an empty preset list
     *
     * @param streamManageable true if presets can be edited, false otherwise
     */
    private fun setupPresetDisabled(streamManageable: Boolean) {
        // A failed fetch leaves the cached presets in place, so addPreset still avoids the ids
        // known before the failure.
        view?.showPresets(mutableMapOf(), streamManageable)
    }

    override fun onPageSelected(page: PtzContract.PtzPage) {
        Timber.i("page chosen: $page")
        when (page) {
            PtzContract.PtzPage.Presets -> observePresets()
            else -> {
            }
        }
    }

    override fun onMoveModeSelected(moveMode: TelemetryMoveMode) {
        this.moveMode = moveMode
    }

    override fun attemptToChangeMovingMode() {
        // The current mode is passed alongside every mode the API reports, and the user's choice
        // returns through onMoveModeSelected.
        val allModes = api.getMoveModes()
        view?.showMoveModesSelection(allModes, moveMode)
    }

    override fun stopMoving() {
        // Only the latest stored subscription is disposed; earlier requests are not cancelled.
        moveDisposable.dispose()
    }

    /**
     * internal [CompletableObserver] implementation
     *
     * @param actionName debug name prefix to log on `onComplete()` or `onError(error: Throwable)`
     */
    private inner class ActionObserver(
        private val actionName: String
    ) : CompletableObserver {
        override fun onSubscribe(d: Disposable) {
            // The previous stored subscription is overwritten without being disposed.
            moveDisposable = d
        }

        override fun onComplete() {
            Timber.i("$actionName success")
        }

        /**
         * Errors are only logged, and the view is not told.
         */
        override fun onError(e: Throwable) {
            Timber.e(e, "$actionName error")
        }
    }

    /**
     * addPreset checks ids 0 to 31 for a free slot.
     */
    companion object {
        /**
         * maximum count of preset list size
         */
        const val MAX_PRESET_COUNT = 32
    }

}
