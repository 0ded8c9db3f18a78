/*
 * Response holding the faces found. The list stays empty when the key is absent.
 */
package com.pelrafen.an3.model.face

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FacesResponse {
    @SerializedName("FaceList")
    @Expose
    var faceList: List<FaceParam> = emptyList()
}
