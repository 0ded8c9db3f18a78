// Stand-in for the Intellect server's events call (the events tab and event detail on an Intellect
// server): secure/events?to=&from=&count= answers the world's "events" (camera, type, minutes ago)
// whose time lies between from and to, newest first, at most count of them (model IntellectEvent).
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class IntellectEventRoutes(private val world: JsonObject) {

    /** Whole seconds, as the client's ISO times carry them. */
    private val started = System.currentTimeMillis() / 1000 * 1000

    fun knows(path: String) = path == "/secure/events"

    /** The status and JSON text of secure/events for its query. */
    fun answer(rawQuery: String?): Pair<Int, String> {
        val query = rawQuery.orEmpty().split('&').associate {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8").replace(' ', '+')
        }
        val from = time(query["from"] ?: return 400 to "[]")
        val to = time(query["to"] ?: return 400 to "[]")
        val events = world.getAsJsonArray("events")?.map { it.asJsonObject } ?: emptyList()
        val found = events.map { it to started - it.get("minutesAgo").asLong * 60_000 }
            .filter { (_, time) -> time in minOf(from, to)..maxOf(from, to) }
            .sortedByDescending { it.second }
            .take(query["count"]?.toIntOrNull() ?: events.size)
        return 200 to JsonArray().apply {
            found.forEach { (e, time) ->
                add(JsonObject().apply {
                    addProperty("id", e.get("type").asString)
                    addProperty("description", e.get("type").asString)
                    addProperty("addInfo", "")
                    addProperty("objectId", e.get("camera").asString)
                    addProperty("ts", FORMAT.format(Date(time)).replace("Z", "+00:00"))
                })
            }
        }.toString()
    }

    companion object {
        /** Intellect's times: ISO 8601 with milliseconds and the zone, e.g. 2026-12-13T09:12:55.000+00:00. */
        private val FORMAT get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").apply { timeZone = TimeZone.getTimeZone("UTC") }

        private fun time(text: String): Long = FORMAT.parse(text).time
    }
}
