/*
 * One class serving four unrelated roles: a spline-eased interpolator, a JSON reader that builds a
 * Crashlytics file payload, an entity predicate on regionId, and a retry strategy that follows
 * redirects. It declares no fields, so its shared companion instances carry no state of their own.
 * The companion also offers a string formatter that uses a key as the format pattern.
 */
package unnamed

import android.util.Base64
import android.util.JsonReader
import androidx.constraintlayout.core.motion.utils.Easing
import androidx.constraintlayout.core.state.Interpolator
import com.annimon.stream.function.Predicate
import com.pelrafen.an3.model.intellect.Entity
import com.google.android.datatransport.runtime.logging.Logging
import com.google.android.datatransport.runtime.retries.RetryStrategy
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform
import java.util.Arrays
import java.util.Objects
import org.apache.commons.lang3.StringUtils

class SharedStrategies : Interpolator,
    CrashlyticsReportJsonTransform.a<Any>,
    Predicate<Entity>,
    RetryStrategy<TransportBackend.BackendRequest, TransportBackend.BackendResponse> {

    override fun getInterpolation(input: Float): Float {
        // The spline is parsed from the literal on every call; input is widened to double for the
        // curve and the result narrowed back to float.
        return Easing.getInterpolator("spline(0.0, 0.2, 0.4, 0.6, 0.8 ,1.0, 0.8, 1.0, 0.9, 1.0)").get(input.toDouble()).toFloat()
    }

    /**
     * Reads one JSON object into a file payload: contents arrive as Base64 without line breaks and
     * are decoded to bytes, other keys are skipped, and a missing key leaves its field unset
     * before build().
     */
    override fun a(jsonReader: JsonReader): Any {
        val filesPayloadFileBuilder = CrashlyticsReport.FilesPayload.File.builder()
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            // requireNonNull throws on a null name instead of letting it fall to the skip branch.
            when (Objects.requireNonNull(jsonReader.nextName())) {
                "filename" -> filesPayloadFileBuilder.setFilename(jsonReader.nextString())
                "contents" -> filesPayloadFileBuilder.setContents(
                    Base64.decode(
                        jsonReader.nextString(),
                        Base64.NO_WRAP
                    )
                )
                else -> jsonReader.skipValue()
            }
        }
        // Consumes the closing brace, leaving the reader just after this object.
        jsonReader.endObject()
        return filesPayloadFileBuilder.build()
    }

    override fun test(entity: Entity): Boolean {
        // True only when regionId has a non-whitespace character; null, empty or blank ids such as
        // "  " are rejected.
        return StringUtils.isNotBlank(entity.regionId)
    }

    override fun shouldRetry(
        backendRequest: TransportBackend.BackendRequest,
        backendResponse: TransportBackend.BackendResponse
    ): TransportBackend.BackendRequest? {
        // A redirect URL yields a retry request to that URL carrying the original body and API
        // key.
        val url = backendResponse.redirectUrl
        if (url != null) {
            Logging.d("CctTransportBackend", "Following redirect to: %s", url)
            return TransportBackend.BackendRequest(url, backendRequest.body, backendRequest.apiKey)
        }
        // Without a redirect, null means no retry.
        return null
    }

    companion object {
        fun formatArgs(args: Array<Any?>, size: Int, key: String, defVal: String): String {
            // Only the first size arguments are passed; if size exceeds args.size, copyOf pads
            // with nulls, so args [x] with size 2 passes [x, null].
            val s = key.format(*Arrays.copyOf(args, size))
            return s
        }

        /**
         * All three companion instances are of this one field-less class.
         */
        val FILE_READER = SharedStrategies()
        val REDIRECT_RETRY = SharedStrategies()
        val REGION_FILTER = SharedStrategies()
    }
}
