/*
 * Builds an event from a push message's data map and turns it into an AlarmEvent. The constructor
 * fills empty fields from fallback keys: an empty eventType takes subtitleTemplate, and an empty
 * cameraName takes objectName. getTime first tries AxxonNextDateTime, then a "yyyy-MM-dd
 * HH:mm:ss.SSS Z" pattern, and returns 0 when both fail. validate, getReadableTime, toString and
 * toAlarmEvent all depend on that parse. Equality compares only id, while hashCode is taken from
 * time or from the camera and server ids.
 */
package com.pelrafen.an3.model.push

import com.pelrafen.an3.api.util.MapUtils
import com.pelrafen.an3.api.util.StringUtils
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class PushEvent {

    /**
     * Stays -1 for the no-arg constructor; the map constructor sets it to a string hash.
     */
    var _id = -1L
        private set
    val id: Long
        get() = _id

    /**
     * Keys read from the push data map by the map constructor, along with a time pattern string;
     * they are mutable vars.
     */
    object Names {
        var cameraName = "cameraName"
        var objectName = "objectName"
        var time = "timestamp"
        var eventType = "eventType"
        var serverName = "serverName"
        var cameraId = "cameraId"
        var domainId = "domainId"
        var serverId = "serverId"
        var alertId = "alertId"
        var timestampUserLocal = "timestampUserLocal"
        var category = "category"
        var subscribed = "subscribed"

        var categoryTemplate = "categoryTemplate"
        var titleTemplate = "titleTemplate"
        var subtitleTemplate = "subtitleTemplate"
        var bodyTemplate = "bodyTemplate"
        var title = "title"
        var subtitle = "subtitle"
        var body = "body"
        var timeFormat = "yyyyMMdd'T'HHmmss.SSSSSS"
    }

    /**
     * Each field defaults to an empty string. The map constructor applies orEmpty to every field
     * except cameraId, which takes whatever trimHosts returns.
     */
    var cameraName: String? = ""
    var eventSource: String? = ""
    var time: String? = ""
    var eventType: String? = ""
    var serverName: String? = ""
    var cameraId: String? = ""
    var duration: String? = ""
    var domainId: String? = ""
    var serverStrId: String? = ""
    var category: String? = ""
    var title: String? = ""
    var subtitle: String? = ""
    var body: String? = ""
    var subscribed: Boolean = false

    /**
     * Applies trimHosts again to a value the map constructor has already trimmed.
     */
    fun getCameraId1(): String {
        return StringUtils.trimHosts(this.cameraId)
    }

    /**
     * Uses the default locale's date-time style; a failed parse gives 0, which shows as the epoch.
     */
    fun getReadableTime(): String {
        return SimpleDateFormat.getDateTimeInstance().format(getTime())
    }

    /**
     * Parses base 10. For example, "12" gives 12, while "", null or "abc" gives -1, which makes
     * validate fail.
     */
    fun getServerLongId(): Long {
        return try {
            serverStrId!!.toLong(10/*radix*/)
        } catch (ignore: Exception) {
            -1L
        }
    }

    constructor()

    constructor(massageId: String?, data: Map<String, String>) {
        // The id is the hashCode of whatever getOrDefault returns for alertId with massageId as
        // the default, and a null result is hashed as an empty string.
        _id = MapUtils.getOrDefault(data, Names.alertId, massageId)
            .orEmpty().hashCode().toLong()

        cameraName = data[Names.cameraName].orEmpty()
        // Keeps the raw cameraId value; trimHosts is applied to it only later, in toAlarmEvent,
        // while cameraId below is trimmed right away.
        eventSource = MapUtils.getOrDefault(data, Names.cameraId, "").orEmpty()
        time = data[Names.time].orEmpty()
        eventType = data[Names.eventType].orEmpty()
        serverName = data[Names.serverName].orEmpty()
        cameraId = StringUtils.trimHosts(data[Names.cameraId])
        domainId = data[Names.domainId].orEmpty()
        serverStrId = data[Names.serverId].orEmpty()
        category = data[Names.category].orEmpty()
        title = data[Names.title].orEmpty()
        subtitle = data[Names.subtitle].orEmpty()
        body = data[Names.body].orEmpty()
        // Yields true only for "true" in any case; null or any other text gives false.
        subscribed = java.lang.Boolean.valueOf(data[Names.subscribed])

        // Fallbacks run after all fields are read, so they overwrite only values that came out
        // empty.
        if(eventType.isNullOrEmpty()) {
            eventType = data[Names.subtitleTemplate].orEmpty()
        }

        if(cameraName.isNullOrEmpty()) {
            cameraName = data[Names.objectName].orEmpty()
        }
    }

    fun getTime(): Long {
        val result = try {
            val dateTime = AxxonNextDateTime(time.orEmpty())
            dateTime.getDateUtc()
        } catch (e: Exception) {
            try {
                // SimpleDateFormat reads the fraction as a millisecond count, so the fraction is
                // cut to its first three digits before parsing.
                val millisTime = time.orEmpty().replace(Regex("\\.(\\d{3})\\d*"), ".$1")
                // The Z field needs a numeric offset such as +0000 in the string; if it is
                // missing, parse throws and the result is 0.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.getDefault())
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                val date: Date = dateFormat.parse(millisTime)
                date.time
            } catch (e: Exception) {
                0L
            }
        }
        return result
    }

    /**
     * Returns eventType when it is non-null and non-empty, else the default: "" for toString and
     * "happened" for toAlarmEvent.
     */
    private fun getEventTypeOrDefault(defaultValue: String): String {
        var result = defaultValue
        val typeFallback = eventType
        typeFallback?.let {
            if (it.isNotEmpty()) {
                result = it
            }
        }
        return result
    }

    /**
     * Two events built from the same alertId are equal even if every other field differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushEvent) return false
        return id == other.id
    }

    override fun hashCode(): Int {
        // When time is non-null only its hash counts; otherwise the hashes of cameraId and
        // serverStrId are summed.
        return time?.hashCode() ?: (0 + (cameraId?.hashCode() ?: 0) + (serverStrId?.hashCode() ?: 0))
    }

    /**
     * Reparses time through getReadableTime on every call.
     */
    override fun toString(): String {
        return "PushEvent{" +
                "id=" + id +
                "|cameraName=" + cameraName +
                "|eventSource=" + eventSource +
                "|time=" + getReadableTime() +
                "|eventType=" + getEventTypeOrDefault("") +
                "|serverName=" + serverName +
                "|cameraId=" + cameraId +
                "|serverId=" + serverStrId +
                "|title=" + title +
                "|subtitle=" + subtitle +
                "|body=" + body +
                "}"
    }

    fun isTest(): Boolean = "test" == category

    /**
     * For example, cameraId "cam", serverStrId "5" and a parsable time pass, but serverStrId ""
     * gives -1 and fails.
     */
    fun validate(): Boolean = cameraId?.isNotBlank() == true && getServerLongId() >= 0L && getTime() > 0L

    /**
     * The map constructor never sets duration, so it stays empty unless the property is assigned.
     */
    fun getDuration(): Long {
        return StringUtils.parseEventDuration(duration).toLong()
    }

    /**
     * cameraName fills both title and entityName, serverName becomes the description, and the time
     * goes through the same parse as validate.
     */
    fun toAlarmEvent(): AlarmEvent {
        val result = AlarmEvent()
        result._id = _id
        result.dateUtc = getTime()
        result.entityId = cameraId
        result.serverId = getServerLongId()
        result.type = getEventTypeOrDefault("happened")
        result.sourceId = StringUtils.trimHosts(eventSource)
        result.description = serverName
        result.title = cameraName
        result.entityName = cameraName
        return result
    }

}
