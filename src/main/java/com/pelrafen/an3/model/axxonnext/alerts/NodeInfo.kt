/*
 * Gson-mapped name, access point and friendly name, used by MacroEvent for both node and camera.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.google.gson.annotations.SerializedName

data class NodeInfo(
    @SerializedName("name")
    val name: String = "",

    @SerializedName("access_point")
    val accessPoint: String = "",

    @SerializedName("friendly_name")
    val friendlyName: String = ""
)
