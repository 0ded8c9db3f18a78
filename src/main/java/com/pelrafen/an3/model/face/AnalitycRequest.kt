/*
 * Request body for face analytics, mapped by Gson: a server id, a time range as strings, camera
 * ids, an age range, genders as ints and three int options.
 */
package com.pelrafen.an3.model.face

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AnalitycRequest {
    @SerializedName("server_id")
    @Expose
    var serverId: String = ""

    @SerializedName("dateTimeFrom")
    @Expose
    var dateTimeFrom: String = ""

    @SerializedName("dateTimeTo")
    @Expose
    var dateTimeTo: String = ""

    @SerializedName("cameraIds")
    @Expose
    var cameraIds: List<String> = listOf()

    /**
     * Both ages default to 0, so a request left unset sends a range of 0 to 0.
     */
    @SerializedName("minAge")
    @Expose
    var minAge: Int = 0

    @SerializedName("maxAge")
    @Expose
    var maxAge: Int = 0

    @SerializedName("genders")
    @Expose
    var genders: List<Int> = listOf()

    /**
     * These options are sent as ints, not booleans.
     */
    @SerializedName("onlineRefresh")
    @Expose
    var onlineRefresh: Int = 0

    @SerializedName("timePeriod")
    @Expose
    var timePeriod: Int = 0

    @SerializedName("returnLocalTime")
    @Expose
    var returnLocalTime: Int = 0
}
