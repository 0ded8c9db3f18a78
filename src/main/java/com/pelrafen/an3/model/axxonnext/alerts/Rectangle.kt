/*
 * Gson-mapped rectangle: origin x, y and size w, h as doubles, plus an integer index, all
 * defaulting to zero.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.google.gson.annotations.SerializedName

data class Rectangle(
    @SerializedName("x")
    val x: Double = 0.0,
    @SerializedName("y")
    val y: Double = 0.0,
    @SerializedName("w")
    val w: Double = 0.0,
    @SerializedName("h")
    val h: Double = 0.0,
    @SerializedName("index")
    val index: Int = 0
)
