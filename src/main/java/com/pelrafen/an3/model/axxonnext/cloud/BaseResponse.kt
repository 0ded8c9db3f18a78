/*
 * Base for cloud replies: a blank or null key means success, and description doubles as error
 * text.
 */
package com.pelrafen.an3.model.axxonnext.cloud

import com.google.gson.annotations.Expose

open class BaseResponse {
    @Expose
    var key: String? = ""
    @Expose
    var description: String? = ""
    val error: String?
        get() = description
    val isSuccess: Boolean
        get() {
            val k = key
            return k == null || k.isBlank()
        }
}
