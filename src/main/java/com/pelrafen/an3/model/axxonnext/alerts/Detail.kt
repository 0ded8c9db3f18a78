/*
 * Wraps one Rectangle under the rectangle key, defaulting to a default-constructed Rectangle.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.google.gson.annotations.SerializedName

data class Detail(
    @SerializedName("rectangle") val rectangle: Rectangle = Rectangle(),
)
