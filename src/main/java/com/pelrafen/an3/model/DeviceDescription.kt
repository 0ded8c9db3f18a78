/*
 * Gson model of a device's model, brand and firmware strings.
 */
package com.pelrafen.an3.model

import com.google.gson.annotations.SerializedName

data class DeviceDescription(
    @SerializedName("model") val model: String,
    @SerializedName("brand") val brand: String,
    @SerializedName("firmware") val firmware: String
)
