/*
 * Gson request body for a protocol search, prefilled with broad defaults so a caller only sets the
 * fields that narrow it: a gender set of 0, 1 and 2, an age range from 0 to 100, a wide date-time
 * window, pages of 1000 and a sim_min of -1.
 */
package com.pelrafen.an3.model.face

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProtocolRequest {
    @SerializedName("minAge")
    @Expose
    var minAge = 0

    @SerializedName("page")
    @Expose
    var page = 0

    @SerializedName("server_id")
    @Expose
    var serverId: String = ""

    /**
     * This is a val, so every request serializes onlineRefresh as 1 and callers cannot change it.
     */
    @SerializedName("onlineRefresh")
    @Expose
    val onlineRefresh = 1

    /**
     * The set is mutable so callers can remove codes; an empty set goes out as an empty JSON
     * array.
     */
    @SerializedName("genders")
    @Expose
    var genders = mutableSetOf(0, 1, 2)

    @SerializedName("dateTimeFrom")
    @Expose
    var dateTimeFrom = "2000-01-01T00:00:00.000"

    @SerializedName("dateTimeTo")
    @Expose
    var dateTimeTo = "2100-01-01T00:00:00.000"

    @SerializedName("cameraIds")
    @Expose
    var cameraIds: List<String> = emptyList()

    @SerializedName("maxAge")
    @Expose
    var maxAge = 100

    @SerializedName("pageSize")
    @Expose
    var pageSize = 1000

    @SerializedName("sim_min")
    @Expose
    var simMin = -1
}
