/*
 * Gson model for a reply that lists persons: a total count, the person list, a source string and a
 * status string, each read from a capitalized JSON key and marked @Expose.
 */
package com.pelrafen.an3.model.face

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PersonsResponse {
    @SerializedName("Total")
    @Expose
    var total = 0

    @SerializedName("PersonList")
    @Expose
    var personList: List<Person> = emptyList()

    /**
     * Revision is an inner class, so each instance needs an enclosing PersonsResponse.
     */
    inner class Revision {
        @SerializedName("Source")
        @Expose
        var sourceId: String = ""

        @SerializedName("Revision")
        @Expose
        var revisionId: String = ""
    }

    @SerializedName("Source")
    @Expose
    var source: String = ""

    @SerializedName("Status")
    @Expose
    var status: String = ""
}
