/*
 * Adapts a flat record of string and numeric fields to Event; time() returns IntellectDateTime's
 * dateUtc for the time string.
 */
package com.pelrafen.an3.model

import com.pelrafen.an3.model.intellect.IntellectDateTime

class AutoEvent : Event {
    var cameraName = ""
    var cameraId = "-1"
    var time = ""
    var confidence = 0
    var direction = ""
    var plate = ""
    var plate_mask = ""
    var version = ""
    var imageBytes: ByteArray? = null

    override fun cameraId(): String {
        return cameraId
    }

    override val type: String
        get() = ""

    override fun time(): Long {
        return IntellectDateTime(time).dateUtc
    }

    override fun description(): String {
        return cameraName
    }

    /**
     * The id is the toString text, which leaves out cameraName and imageBytes, so events equal in
     * the other fields share an id.
     */
    override fun id(): String {
        return toString()
    }

    override fun toString(): String {
        return "cameraId=" + cameraId +
                ",confidence=" + confidence +
                ",time=" + time +
                ",direction=" + direction +
                ",plate=" + plate +
                ",plate_mask=" + plate_mask +
                ",version=" + version
    }
}
