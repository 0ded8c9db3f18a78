package unnamed

import io.reactivex.rxjava3.functions.Function
import com.pelrafen.an3.model.axxonnext.alerts.Alert
import com.pelrafen.an3.model.axxonnext.alerts.AlertRest

/**
 * One alert of the REST answer as the common Alert.
 */
class ActiveAlertMapper : Function<AlertRest, Alert> {
    /**
     * No conversion: an AlertRest already is an Alert, so the same object passes on.
     */
    override fun apply(alert: AlertRest): Alert = alert

    companion object {
        @JvmField
        val INSTANCE = ActiveAlertMapper()
    }
}
