/*
 * Gson model of three alert comment flags, each read from the snake_case JSON key named in its
 * annotation.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.google.gson.annotations.SerializedName

data class RequiredComment(
    @SerializedName("confirmed_alarm")
    val confirmed: Boolean = false,
    @SerializedName("suspicious_situation")
    val suspicious: Boolean = false,
    @SerializedName("false_alarm")
    val falseAlarm: Boolean = false
)
