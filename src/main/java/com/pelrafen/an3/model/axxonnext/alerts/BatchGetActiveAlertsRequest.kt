/*
 * Request body listing the nodes whose active alerts are wanted.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.google.gson.annotations.SerializedName

data class BatchGetActiveAlertsRequest(

    @SerializedName("nodes")
    val nodes: List<String> = listOf()
)
