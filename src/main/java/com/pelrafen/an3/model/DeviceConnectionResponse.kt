/*
 * Gson result giving a domain id and its domain token.
 */
package com.pelrafen.an3.model

import com.google.gson.annotations.SerializedName

data class DeviceConnectionResponse(
    @SerializedName("domainId") val domainId: Int,
    @SerializedName("domainToken") val domainToken: String
)
