// Stand-in for an AxxonNext server's statistics, hosts, audit and push-notification calls (the
// status, audit and API-test screens): each answer is computed from the world's "hosts" and
// "audit" entries, the cameras, and the requests seen since the server started. Push
// subscriptions, snoozes and clears are kept in memory; an Intellect server's push calls (under
// secure/) are answered here too.
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class StatusRoutes(private val world: JsonObject) {

    private val started = System.currentTimeMillis()
    private var requests = 0L
    private var streams = 0L
    private var bytesOut = 0L
    /** Device tokens that subscribed to pushes, with their registration bodies. */
    val subscriptions = LinkedHashMap<String, JsonObject>()
    /** The bodies of the snooze, clear and test calls, newest last. */
    val pushCalls = ArrayList<Pair<String, JsonObject>>()

    /**
     * Counts every authorized request, and answers the ones this file knows through [reply];
     * false leaves the request to the other routes.
     */
    fun answered(ex: HttpExchange, path: String, reply: (Int, Any) -> Unit): Boolean {
        requests++
        if (path.startsWith("/live/media/")) streams++
        val body: Any? = when {
            path == "/statistics/webserver" -> webserver()
            path == "/statistics/hardware/domain" -> JsonArray().apply { hosts().forEach { add(hardware(it)) } }
            path == "/statistics/hardware" -> hosts().firstOrNull()?.let { hardware(it) }
            path == "/hosts" -> JsonArray().apply { hosts().forEach { add(it.str("name")) } }
            path.startsWith("/hosts/") -> hosts().firstOrNull { it.str("name") == path.removePrefix("/hosts/") }?.let { hostParams(it) }
            path.startsWith("/audit/") -> audit(path.removePrefix("/audit/").split('/'), query(ex)["filter"].orEmpty())
            path.startsWith("/notifications/") -> notification(ex, path.removePrefix("/notifications/"))
            else -> return false
        }
        reply(if (body == null) 404 else 200, body ?: JsonObject())
        bytesOut += body?.toString()?.length ?: 0
        return true
    }

    private fun hosts(): List<JsonObject> = world.getAsJsonArray("hosts")?.map { it.asJsonObject }.orEmpty()

    /** Requests and bytes since the start, their rates over the uptime, and the live streams asked for. */
    private fun webserver() = JsonObject().apply {
        val uptime = ((System.currentTimeMillis() - started) / 1000).coerceAtLeast(1)
        addProperty("now", format(System.currentTimeMillis()))
        addProperty("requests", requests)
        addProperty("requestsPerSecond", requests / uptime)
        addProperty("bytesOut", bytesOut)
        addProperty("bytesOutPerSecond", bytesOut / uptime)
        addProperty("streams", streams)
        addProperty("uptime", uptime)
    }

    /** A host's load: the network share grows with the requests served, its drives as the world gives them. */
    private fun hardware(host: JsonObject) = JsonObject().apply {
        addProperty("name", host.str("name"))
        addProperty("totalCPU", host.str("cpu"))
        addProperty("netMaxUsage", "%.1f".format(minOf(100.0, requests / 10.0)))
        add("drives", host.getAsJsonArray("drives") ?: JsonArray())
    }

    private fun hostParams(host: JsonObject) = JsonObject().apply {
        addProperty("nodeName", host.str("name"))
        addProperty("hostname", host.str("name"))
        add("domainInfo", JsonObject().apply {
            addProperty("domainName", host.str("domain"))
            addProperty("domainFriendlyName", host.str("domainFriendlyName"))
        })
        add("platformInfo", JsonObject().apply {
            addProperty("machine", host.str("machine"))
            addProperty("os", host.str("os"))
        })
        addProperty("licenseStatus", host.str("licenseStatus"))
        addProperty("timeZone", host.get("timeZone")?.asInt ?: 0)
        add("nodes", JsonArray().apply { hosts().forEach { add(it.str("name")) } })
    }

    /**
     * audit/{host}/{begin}/{end}?filter=: the records of that host ("ago" seconds before now)
     * inside the interval whose type is in the filter ("0-1000" or "3,7"), oldest first, or
     * newest first when begin comes after end.
     */
    private fun audit(parts: List<String>, filter: String): Any? {
        if (parts.size != 3 || hosts().none { it.str("name") == parts[0] }) return null
        val begin = parse(parts[1])
        val end = parse(parts[2])
        val types = filter.split(',').filter { it.isNotBlank() }.map {
            it.substringBefore('-').trim().toInt()..it.substringAfter('-').trim().toInt()
        }
        val now = System.currentTimeMillis()
        val records = world.getAsJsonArray("audit").orEmpty().map { it.asJsonObject }
            .filter { (it.get("host")?.asString ?: parts[0]) == parts[0] }
            .map { it to now - it.get("ago").asLong * 1000 }
            .filter { (_, time) -> time in minOf(begin, end)..maxOf(begin, end) }
            .filter { (record, _) -> types.any { record.get("eventType").asInt in it } }
            .sortedBy { (_, time) -> if (begin > end) -time else time }
        return JsonObject().apply {
            add("events", JsonArray().apply {
                records.forEach { (record, time) ->
                    add(JsonObject().apply {
                        addProperty("eventType", record.get("eventType").asInt)
                        addProperty("timestamp", format(time))
                        add("data", record.getAsJsonObject("data") ?: JsonObject())
                    })
                }
            })
        }
    }

    /** notifications/subscription (POST, DELETE .../{token}), test, snooze and clear. */
    private fun notification(ex: HttpExchange, call: String): Any? {
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            .takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
        return when {
            call == "subscription" && ex.requestMethod == "POST" ->
                JsonObject().also { subscriptions[body.str("deviceToken")] = body }
            call.startsWith("subscription/") && ex.requestMethod == "DELETE" ->
                subscriptions.remove(call.removePrefix("subscription/"))?.let { JsonObject() }
            call == "test" || call == "snooze" || call == "clear" ->
                JsonObject().also { pushCalls += call to body }
            else -> null
        }
    }

    companion object {
        private fun utc(pattern: String) = SimpleDateFormat(pattern).apply { timeZone = TimeZone.getTimeZone("UTC") }

        fun format(time: Long): String = utc("yyyyMMdd'T'HHmmss.SSS").format(Date(time)) + "000"

        private fun parse(text: String): Long = utc("yyyyMMdd'T'HHmmss").parse(text.take(15)).time

        private fun query(ex: HttpExchange) = ex.requestURI.query.orEmpty().split('&')
            .associate { it.substringBefore('=') to it.substringAfter('=', "") }

        private fun JsonObject.str(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""

        private fun JsonArray?.orEmpty(): JsonArray = this ?: JsonArray()
    }
}
