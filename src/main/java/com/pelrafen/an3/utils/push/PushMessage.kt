package com.pelrafen.an3.utils.push

import java.io.Serializable

/**
 * One received push: the plain data fields and the fields of its "alert" object, passed to the
 * notification tap handler as an Intent extra.
 */
class PushMessage(
    val id: Long,
    val eventId: String?,
    val title: String,
    val body: String,
    val data: HashMap<String, String>,
) : Serializable
