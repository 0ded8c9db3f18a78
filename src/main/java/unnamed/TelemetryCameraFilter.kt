/*
 * Rx filter that keeps only cameras for which the client's telemetry reports hasTelemetry, asked
 * on every test.
 */
package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.Camera
import io.reactivex.rxjava3.functions.Predicate

class TelemetryCameraFilter(private val client: Client) : Predicate<Camera> {
    override fun test(camera: Camera): Boolean = client.telemetry().hasTelemetry(camera)
}
