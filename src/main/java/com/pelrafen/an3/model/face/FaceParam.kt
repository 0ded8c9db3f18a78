/*
 * One face from a search result: a rectangle, eye points, matched persons and processing counts.
 * All fields are nullable, so keys absent from the JSON stay null.
 */
package com.pelrafen.an3.model.face

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FaceParam {
    /**
     * The rectangle is given as left, top, width and height, not as two corners.
     */
    @SerializedName("faceRectLeft")
    @Expose
    var faceRectLeft: Int? = null

    @SerializedName("faceRectTop")
    @Expose
    var faceRectTop: Int? = null

    @SerializedName("faceRectWidth")
    @Expose
    var faceRectWidth: Int? = null

    @SerializedName("faceRectHeight")
    @Expose
    var faceRectHeight: Int? = null

    /**
     * Eye points are floats, while the rectangle is ints.
     */
    @SerializedName("eyeLeftX")
    @Expose
    var eyeLeftX: Float? = null

    @SerializedName("eyeLeftY")
    @Expose
    var eyeLeftY: Float? = null

    @SerializedName("eyeRightX")
    @Expose
    var eyeRightX: Float? = null

    @SerializedName("eyeRightY")
    @Expose
    var eyeRightY: Float? = null

    /**
     * This list is null when the key is missing, so check it before iterating.
     */
    @SerializedName("PersonList")
    @Expose
    var personList: List<Person>? = null

    @SerializedName("ProcessedPersons")
    @Expose
    var processedPersons: Int? = null

    @SerializedName("ProcessedPersonsDuration")
    @Expose
    var processedPersonsDuration: Int? = null
}
