/*
 * Gson body carrying a device's name, user code and description.
 */
package com.pelrafen.an3.model

import com.google.gson.annotations.SerializedName

class DeviceConnectionRequest(
    @SerializedName("name") val name: String,
    @SerializedName("userCode") val userCode: String,
    @SerializedName("description") val description: DeviceDescription
)
