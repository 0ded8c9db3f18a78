/*
 * Serves two roles. As a Transformer it turns a crash report into JSON and then UTF-8 bytes, and
 * as a Predicate it returns its Boolean unchanged. The companion keeps a separate instance for
 * each role.
 */
package unnamed

import com.google.android.datatransport.Transformer
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform
import io.reactivex.rxjava3.functions.Predicate
import java.nio.charset.Charset

class ReportJsonTransformer : Transformer<CrashlyticsReport, ByteArray>, Predicate<Boolean> {

    override fun test(t: Boolean): Boolean = t

    override fun apply(t: CrashlyticsReport): ByteArray {
        return CrashlyticsReportJsonTransform().reportToJson(t).toByteArray(Charset.forName("UTF-8"))
    }

    companion object {
        val transformer = ReportJsonTransformer()
        val predicate = ReportJsonTransformer()
    }
}
