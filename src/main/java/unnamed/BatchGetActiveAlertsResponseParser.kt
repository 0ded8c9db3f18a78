/*
 * Reads a whole response body as text and parses it with Gson, using the type from
 * BatchGetActiveAlertsTypeToken, then emits the parsed answer as a one-item Observable.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function
import com.google.gson.Gson
import com.pelrafen.an3.api.axxonnext.BatchGetActiveAlertsTypeToken
import com.pelrafen.an3.model.axxonnext.alerts.BatchGetActiveAlertsResponse
import io.reactivex.rxjava3.core.Observable
import okhttp3.ResponseBody

/**
 * Parses the raw batchgetactivealerts body with Gson into its answer object.
 */
class BatchGetActiveAlertsResponseParser : Function<ResponseBody, Observable<BatchGetActiveAlertsResponse>> {
    /**
     * The body is read inside apply, on whichever thread runs this mapping, and OkHttp lets it be
     * read only once; a new Gson is made for each call.
     */
    override fun apply(body: ResponseBody): Observable<BatchGetActiveAlertsResponse> =
        Observable.just(Gson().fromJson<BatchGetActiveAlertsResponse>(body.string(), BatchGetActiveAlertsTypeToken().type))

    companion object {
        @JvmField
        val INSTANCE = BatchGetActiveAlertsResponseParser()
    }
}
