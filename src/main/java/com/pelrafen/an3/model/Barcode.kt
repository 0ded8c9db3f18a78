/*
 * Gson model of a barcode: a required value, with optional image and tag.
 */
package com.pelrafen.an3.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Barcode(
    @field:Expose @field:SerializedName("value") val code: String,
    @field:Expose @field:SerializedName("img") val image: String?,
    @field:Expose @field:SerializedName("tag") val tag: String?
)
