/*
 * Search request body carrying a server id and an image as a string.
 */
package com.pelrafen.an3.model.face

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FaceRequest {
    @SerializedName("server_id")
    @Expose
    var serverId: String = ""

    @SerializedName("image")
    @Expose
    var image: String = ""

    /**
     * Sent under the key findPersons and defaults to 100.
     */
    @SerializedName("findPersons")
    @Expose
    var count: Int = 100
}
