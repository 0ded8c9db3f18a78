package unnamed

import com.pelrafen.an3.api.common.TelemetryActionWrapper
import io.reactivex.rxjava3.functions.Action

/**
 * Logs that a telemetry action ran to its end.
 */
class TelemetryCompleteAction(private val wrapper: TelemetryActionWrapper) : Action {
    override fun run() {
        TelemetryActionWrapper.logger.info("telemetry action complete: ${wrapper.mode}")
    }
}
