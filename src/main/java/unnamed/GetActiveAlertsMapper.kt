package unnamed

import io.reactivex.rxjava3.functions.Function
import com.pelrafen.an3.model.axxonnext.alerts.Alert
import com.pelrafen.an3.model.axxonnext.alerts.GetActiveAlertsResponse

/**
 * The alerts of a getactivealerts answer.
 */
class GetActiveAlertsMapper : Function<GetActiveAlertsResponse, List<Alert>> {
    override fun apply(response: GetActiveAlertsResponse): List<Alert> = response.alerts

    companion object {
        @JvmField
        val INSTANCE = GetActiveAlertsMapper()
    }
}
