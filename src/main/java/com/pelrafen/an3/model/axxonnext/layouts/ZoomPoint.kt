/*
 * Gson data class for a zoom point: an empty flag and float X and Y under capitalised JSON keys.
 */
package com.pelrafen.an3.model.axxonnext.layouts

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ZoomPoint(
    @SerializedName("IsEmpty")
    @Expose
    val isEmpty: Boolean = false,
    @SerializedName("X")
    @Expose
    val x: Float = 0f,
    @SerializedName("Y")
    @Expose
    val y: Float = 0f
)
