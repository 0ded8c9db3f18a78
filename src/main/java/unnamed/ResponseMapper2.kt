package unnamed

import com.pelrafen.an3.api.util.StringUtils
import com.pelrafen.an3.model.AudioTypedOutput
import com.pelrafen.an3.model.DomainOfCamera
import com.pelrafen.an3.model.axxonnext.alerts.GetActiveAlertsResponse
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import okhttp3.ResponseBody

/**
 * One mapper class serves several response shapes; the int selects which cast and transform apply,
 * and a wrong input type throws ClassCastException.
 */
class ResponseMapper2 (private val kind: Int) : Function<Any, Any> {
    override fun apply(t: Any) = when (kind) {
        0 -> (t as GetActiveAlertsResponse).alerts.map { it }
        1 -> StringUtils.withHosts (t as String)
        2 -> (t as DomainOfCamera).domainId
        3 -> (t as ResponseBody).byteStream()
        4 -> AudioTypedOutput (t as ByteArray)
        else -> { if (t as Boolean) Single.just (t) else Single.error(RuntimeException ("can not react on alert")) }
    }

    companion object {
        val ALERTS = ResponseMapper2(0)
        val HOST_URL = ResponseMapper2(1)
        val DOMAIN_ID = ResponseMapper2(2)
        val BYTE_STREAM = ResponseMapper2(3)
        val AUDIO_OUTPUT = ResponseMapper2(4)
        val REACT_ON_ALERT = ResponseMapper2(5)
    }
}
