// Stand-in server (see StandInServer): AxxonNext's live snapshot of a camera.
package standin.server

import com.sun.net.httpserver.HttpExchange
import java.text.SimpleDateFormat
import java.util.Date

/**
 * live/media/snapshot/{access point}?w=0&h=: one JPEG h pixels high (240 if 0 or not given), in
 * the camera's colour with its name and the time.
 */
internal fun StandInServer.snapshot(ex: HttpExchange, accessPoint: String) {
    val index = cameraIndex(accessPoint)
    if (index < 0) return send(ex, 404, "text/plain", "Not found: $accessPoint")
    val query = ex.requestURI.query.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
    val height = query["h"]?.toIntOrNull()?.takeIf { it > 0 } ?: 240
    val jpeg = frame(height * 4 / 3, height, colourOf(index), "${cameras()[index].get("name").asString} ${SimpleDateFormat("HH:mm:ss").format(Date())}")
    ex.responseHeaders.add("Content-Type", "image/jpeg")
    ex.sendResponseHeaders(200, jpeg.size.toLong())
    ex.responseBody.write(jpeg)
}
