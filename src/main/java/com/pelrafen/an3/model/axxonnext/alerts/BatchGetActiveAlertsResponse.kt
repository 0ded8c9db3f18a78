/*
 * Active-alerts response extended with the nodes that could not be reached, kept untyped.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.google.gson.annotations.SerializedName

class BatchGetActiveAlertsResponse : GetActiveAlertsResponse() {

    @SerializedName("unreachable_nodes")
    var unreachableNodes: List<Any> = listOf()

}
