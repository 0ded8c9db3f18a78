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
    /**
     * type 0 needs a MapsPresenter with a String extra; any other type needs a PtzPresenter with a
     * () -> Unit extra.
     */
    override fun accept(t: Any) { when (type) {
        0 -> {
            presenter as MapsPresenter
            val objectId = extra as String
            val e = t as Throwable
            // Hides waiting even when the failure is logged, so the spinner never stays after an
            // error.
            val v = presenter.view
            if (v != null) v.hideWaiting()
            Timber.e(e, "error load actions for $objectId")
            return
        }
        else -> {
            presenter as PtzPresenter
            val onSuccessAction = extra as () -> Unit
            val telemetrySession = t as Int
            Timber.i("has telemetry session: $telemetrySession")
            // Without reported move modes, continuous is the fallback, so moveMode is never null.
            presenter.moveMode = presenter.api.getMoveModes().firstOrNull() ?: TelemetryMoveMode.continuous
            val v = presenter.view
            // The selector is offered only when there is more than one mode to choose from.
            if (v != null) v.setHasMoveModesSelection(presenter.api.getMoveModes().size > 1)
            // The view is re-read before every call because it may detach between steps; each step
            // is skipped when it is null.
            val v2 = presenter.view
            // Gestures page needs either move-to-point or area zoom.
            if (v2 != null) v2.setPageEnabled(PtzContract.PtzPage.Gestures, presenter.api.moveToPoint().isPresent || presenter.api.areaZoom().isPresent)
            val v3 = presenter.view
            // Presets and axes pages are always enabled once a session exists.
            if (v3 != null) v3.setPageEnabled(PtzContract.PtzPage.Presets, true)
            val v4 = presenter.view
            if (v4 != null) v4.setPageEnabled(PtzContract.PtzPage.Axises, true)
            val v5 = presenter.view
            if (v5 != null) v5.setPageEnabled(PtzContract.PtzPage.Joystick, presenter.api.panTilt().isPresent)
            val v6 = presenter.view
            if (v6 != null) v6.setAutoEnabled(TelemetryDimension.iris, presenter.api.autoSetting(TelemetryDimension.iris).isPresent)
            val v7 = presenter.view
            if (v7 != null) v7.setAutoEnabled(TelemetryDimension.focus, presenter.api.autoSetting(TelemetryDimension.focus).isPresent)
            val v8 = presenter.view
            if (v8 != null) v8.setAxisEnabled(TelemetryDimension.iris, presenter.api.iris().isPresent)
            val v9 = presenter.view
            if (v9 != null) v9.setAxisEnabled(TelemetryDimension.focus, presenter.api.focus().isPresent)
            val v10 = presenter.view
            if (v10 != null) v10.setAxisEnabled(TelemetryDimension.zoom, presenter.api.zoom().isPresent)
            val v11 = presenter.view
            if (v11 != null) v11.setGesturesEnabled(presenter.api.moveToPoint().isPresent, presenter.api.areaZoom().isPresent)
            // Without free moving, the joystick is limited to cursor-only input.
            if (!presenter.api.hasFreeMoving) {
                val v12 = presenter.view
                if (v12 != null) v12.setJoystickCursorOnly()
            }
            // The callback runs last, after every control has been configured, even if no view was
            // attached.
            onSuccessAction()
            return
        }
    } }
}
