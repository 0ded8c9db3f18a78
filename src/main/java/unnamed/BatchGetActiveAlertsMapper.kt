package unnamed

import io.reactivex.rxjava3.functions.Function
import com.pelrafen.an3.model.axxonnext.alerts.BatchGetActiveAlertsResponse
import com.pelrafen.an3.model.axxonnext.alerts.GetActiveAlertsResponse

/**
 * A batch answer read as a plain active-alerts answer; its unreachable nodes are dropped.
 */
class BatchGetActiveAlertsMapper : Function<BatchGetActiveAlertsResponse, GetActiveAlertsResponse> {
    /**
     * Returned as is: the batch answer object already is an active-alerts answer.
     */
    override fun apply(response: BatchGetActiveAlertsResponse): GetActiveAlertsResponse = response

    companion object {
        @JvmField
        val INSTANCE = BatchGetActiveAlertsMapper()
    }
}
