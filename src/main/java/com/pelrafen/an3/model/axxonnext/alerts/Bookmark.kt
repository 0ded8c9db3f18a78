/*
 * Holds a bookmark record that Gson maps to and from JSON, with each property bound to its
 * snake_case key through @SerializedName.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and keys
 * missing from the JSON keep these defaults, such as "PUBLIC" for accessLevel.
 */
data class Bookmark(
    @SerializedName("guid") val guid: String = "",
    @SerializedName("timestamp") val timestamp: String = "",
    @SerializedName("is_protected") val isProtected: Boolean = false,
    @SerializedName("access_level") val accessLevel: String = "PUBLIC",
    @SerializedName("alert_id") val alertId: String = "",
    @SerializedName("group_id") val groupId: String = "",
    @SerializedName("user") val user: String = "",
    @SerializedName("message") val message: String = "",
    @SerializedName("boundary_deprecated") val boundaryDeprecated: String = "",
    @SerializedName("geometry_deprecated") val geometryDeprecated: String = "",
)
