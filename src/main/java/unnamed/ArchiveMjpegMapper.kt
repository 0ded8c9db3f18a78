/*
 * Turns a camera into an archive playback request for the last thirty seconds. The request asks
 * for 480-pixel-high frames at normal speed and 15 frames per second.
 */
package unnamed

import com.pelrafen.an3.api.intellect.IntellectApiTest
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.intellect.IntellectDateTime

internal class ArchiveMjpegMapper(private val myService: IntellectApiTest) : Function1<Camera, Any> {
    override fun invoke(it: Camera): Any {
        // 1000 * 30 is 30,000 ms, so the window starts 30 seconds before the end time read on the
        // next line.
        val fromDate = IntellectDateTime(CameraFilter.currentTimeMillis() - 1000 * 30)
        val tillDate = IntellectDateTime(CameraFilter.currentTimeMillis())
        
        return myService.play(it.id,
                beginTime = fromDate,
                endTime = tillDate,
                imageHeight = 480,
                speed = 1.0,
                fps = 15)
    }

}
