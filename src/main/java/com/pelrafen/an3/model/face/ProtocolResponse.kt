/*
 * Gson model for a protocol search reply: a total, a status and a list of FaceEvent records, each
 * with the face attributes and the Hits matched against it. FaceEvent plugs into the Event
 * interface, so it can be compared and sorted with other events. Sorting uses time parsed from
 * timestamp, and hashCode and equals use cameraId plus timestamp. Hit exposes a similarity
 * fraction, sim, plus name fields, and derives display strings from them.
 */
package com.pelrafen.an3.model.face

import com.pelrafen.an3.model.Event
import com.pelrafen.an3.model.intellect.IntellectDateTime
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.math.roundToInt

class ProtocolResponse {
    @SerializedName("ProtocolsTotal")
    @Expose
    var protocolsTotal: Int = 0

    @SerializedName("Protocols")
    @Expose
    var events: List<FaceEvent> = emptyList()

    @SerializedName("Status")
    @Expose
    var status: String = ""

    class FaceEvent : Event, Comparable<Event> {

        @SerializedName("id")
        @Expose
        var imageId: String = ""

        @SerializedName("camera_id")
        @Expose
        var cameraId: String = ""

        @SerializedName("camera_name")
        @Expose
        var cameraName: String = ""

        @SerializedName("timestamp")
        @Expose
        var timestamp: String = ""

        @SerializedName("age")
        @Expose
        var age = 0f

        @SerializedName("emotion")
        @Expose
        var emotion = 0

        @SerializedName("ethnicity")
        @Expose
        var ethnicity = 0

        @SerializedName("evasion")
        @Expose
        var evasion = 0

        @SerializedName("facialHair")
        @Expose
        var facialHair = 0

        @SerializedName("gender")
        @Expose
        var gender = 0

        @SerializedName("glasses")
        @Expose
        var glasses = 0

        @SerializedName("hairColor")
        @Expose
        var hairColor = 0

        @SerializedName("hairType")
        @Expose
        var hairType = 0

        @SerializedName("headwear")
        @Expose
        var headwear = 0

        @SerializedName("liveness")
        @Expose
        var liveness = 0

        @SerializedName("Hits")
        @Expose
        var hits: List<Hit> = emptyList()

        override fun id(): String {
            return ""
        }

        override fun cameraId(): String {
            return ""
        }

        override fun description(): String {
            return cameraName
        }

        override val type: String
            get() = ""

        // Events are considered equal when their camera and timestamp hash the same
        override fun equals(other: Any?): Boolean {
            return other is Event && other.hashCode() == hashCode()
        }

        /**
         * Parsing of timestamp is left to IntellectDateTime. compareTo calls this on both sides
         * for every comparison.
         */
        override fun time() = IntellectDateTime(timestamp).getDateUtc()

        /**
         * Scales sim to a percentage and keeps only hits strictly above greaterThan, then takes
         * the largest sim. For example, with greaterThan 80, a sim of 0.85 passes (85 > 80), but
         * 0.80 does not. Returns null when hits is empty or no hit passes.
         */
        fun getGreatestHit(greaterThan: Int = 0): Hit? {
            return hits
                .filter { (it.sim * 100) > greaterThan }
                .maxByOrNull { it.sim }
        }

        /**
         * Adds the two string hashes, so swapping the values of cameraId and timestamp gives the
         * same hash. equals depends on this value.
         */
        override fun hashCode() = cameraId.hashCode() + timestamp.hashCode()

        override fun toString() = buildString {
            append("Event{")
            append(timestamp)
            append(' ')
            append(cameraName)
            append(". ")
            // With no hits, nothing is appended here, so the output ends in ". }".
            append(if (hits.isNotEmpty()) "Matched ${hits.size} hits" else "")
            append('}')
        }

        // Newest events sort first
        override fun compareTo(other: Event): Int {
            // Uses the Event interface's time() on the other side, so FaceEvent can be sorted
            // together with other Event types.
            return other.time().compareTo(time())
        }
    }

    class Hit {
        @SerializedName("sim")
        @Expose
        var sim = 0f

        @SerializedName("id")
        @Expose
        var imageId: String = ""

        @SerializedName("timestamp")
        @Expose
        var timestamp: String = ""

        @SerializedName("surname")
        @Expose
        var surname: String = ""

        @SerializedName("name")
        @Expose
        var name: String = ""

        @SerializedName("patronymic")
        @Expose
        var patronymic: String = ""

        @SerializedName("comment")
        @Expose
        var comment: String = ""

        @SerializedName("department")
        @Expose
        var department: String = ""

        val FI get() = "$surname $name"
        /**
         * If patronymic is empty, the result ends with a trailing space.
         */
        val FIO get() = "$surname $name $patronymic"
        /**
         * sim 0.876 becomes 87.6, which rounds to 88 and gives "88%". roundToInt throws if sim is
         * NaN.
         */
        val percent get() = "${(sim * 100).roundToInt()}%"
    }
}
