/*
 * Rx Consumer bound to a presenter and an extra argument whose meaning depends on the type code.
 * Code 0 treats the value as an error loading map actions for the object id held in extra. Any
 * other code treats the value as an opened telemetry session. It sets up the PTZ view's pages,
 * auto toggles, axes and gestures from what the telemetry API reports as present, then runs the
 * success callback held in extra.
 */
package unnamed

import com.pelrafen.an3.api.common.TelemetryDimension
import com.pelrafen.an3.api.common.TelemetryMoveMode
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.pelrafen.an3.screens.onecam.ptz.PtzContract
import com.pelrafen.an3.screens.onecam.ptz.PtzPresenter
import timber.log.Timber

/** Rx consumer whose handling of the emitted value is chosen by [type]. */
class PtzTelemetryConsumer(private val presenter: PresenterBase<*>, private val extra: Any?, private val type: Int) : io.reactivex.rxjava3.functions.Consumer<Any> {
    override fun accept(t: Any) { when (type) {
        0 -> {
            presenter as MapsPresenter
            val objectId = extra as String
            val e = t as Throwable
            presenter.view?.hideWaiting()
            Timber.e(e, "error load actions for $objectId")
            return
        }
        else -> {
            presenter as PtzPresenter
            // Here extra must be a no-argument lambda, and it runs only after the whole view has
            // been set up.
            val onSuccessAction = extra as () -> Unit
            val telemetrySession = t as Int
            Timber.i("has telemetry session: $telemetrySession")
            // The first reported move mode is chosen; an empty list falls back to continuous.
            presenter.moveMode = presenter.api.getMoveModes().firstOrNull() ?: TelemetryMoveMode.continuous
            // A mode picker is offered only when at least two modes exist.
            presenter.view?.setHasMoveModesSelection(presenter.api.getMoveModes().size > 1)
            // The view is re-read before every call because it may detach between steps; each step
            // is skipped when it is null.
            // Gestures page needs either move-to-point or area zoom.
            presenter.view?.setPageEnabled(PtzContract.PtzPage.Gestures, presenter.api.moveToPoint().isPresent || presenter.api.areaZoom().isPresent)
            presenter.view?.setPageEnabled(PtzContract.PtzPage.Presets, true)
            presenter.view?.setPageEnabled(PtzContract.PtzPage.Axises, true)
            presenter.view?.setPageEnabled(PtzContract.PtzPage.Joystick, presenter.api.panTilt().isPresent)
            presenter.view?.setAutoEnabled(TelemetryDimension.iris, presenter.api.autoSetting(TelemetryDimension.iris).isPresent)
            presenter.view?.setAutoEnabled(TelemetryDimension.focus, presenter.api.autoSetting(TelemetryDimension.focus).isPresent)
            presenter.view?.setAxisEnabled(TelemetryDimension.iris, presenter.api.iris().isPresent)
            presenter.view?.setAxisEnabled(TelemetryDimension.focus, presenter.api.focus().isPresent)
            presenter.view?.setAxisEnabled(TelemetryDimension.zoom, presenter.api.zoom().isPresent)
            presenter.view?.setGesturesEnabled(presenter.api.moveToPoint().isPresent, presenter.api.areaZoom().isPresent)
            // Cameras without free moving get a cursor-only joystick, even though the Joystick
            // page was enabled from panTilt above.
            if (!presenter.api.hasFreeMoving) {
                presenter.view?.setJoystickCursorOnly()
            }
            onSuccessAction()
            return
        }
    } }
}
