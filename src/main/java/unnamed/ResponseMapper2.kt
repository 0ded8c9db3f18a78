/*
 * Provides shared Rx mapping functions, one per kind, that turn API responses into values. Each
 * instance's result is typed as its declared R.
 */
package unnamed

import com.pelrafen.an3.api.util.StringUtils
import com.pelrafen.an3.model.AudioTypedOutput
import com.pelrafen.an3.model.DomainOfCamera
import com.pelrafen.an3.model.axxonnext.alerts.GetActiveAlertsResponse
import com.pelrafen.an3.model.axxonnext.alerts.Alert
import io.reactivex.rxjava3.core.Single
import java.io.InputStream
import io.reactivex.rxjava3.functions.Function
import okhttp3.ResponseBody

/** R is the result of the kind, so each shared instance is typed for its callers. */
class ResponseMapper2<R : Any> (private val kind: Int) : Function<Any, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): R = when (kind) {
        // Copies the alerts into a new list.
        0 -> (t as GetActiveAlertsResponse).alerts.map { it }
        // Passes the string through StringUtils.withHosts.
        1 -> StringUtils.withHosts (t as String)
        2 -> (t as DomainOfCamera).domainId.toLong()
        3 -> (t as ResponseBody).byteStream()
        4 -> AudioTypedOutput (t as ByteArray)
        else -> { if (t as Boolean) Single.just (t) else Single.error(RuntimeException ("can not react on alert")) }
    } as R

    companion object {
        @JvmField val ALERTS = ResponseMapper2<List<Alert>>(0)
        @JvmField val HOST_URL = ResponseMapper2<String>(1)
        @JvmField val DOMAIN_ID = ResponseMapper2<Long>(2)
        @JvmField val BYTE_STREAM = ResponseMapper2<InputStream>(3)
        @JvmField val AUDIO_OUTPUT = ResponseMapper2<AudioTypedOutput>(4)
        @JvmField val REACT_ON_ALERT = ResponseMapper2<Single<Boolean>>(5)
    }
}
