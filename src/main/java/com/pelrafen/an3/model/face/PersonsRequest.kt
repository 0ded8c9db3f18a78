/*
 * Request body for fetching persons from a server, with object type PERSON, a list of ids, and
 * paging from page 1.
 */
package com.pelrafen.an3.model.face

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * serverId is the only constructor argument. The other fields take defaults and can be set
 * afterwards.
 */
class PersonsRequest(

    @SerializedName("server_id")
    @Expose
    var serverId: String
) {
    @SerializedName("objectType")
    @Expose
    var objectType: String = "PERSON"

    @SerializedName("id")
    @Expose
    var id: List<String> = listOf()

    @SerializedName("page")
    @Expose
    var page: Int = 1

    @SerializedName("pageSize")
    @Expose
    var pageSize: Int = 100500
}
