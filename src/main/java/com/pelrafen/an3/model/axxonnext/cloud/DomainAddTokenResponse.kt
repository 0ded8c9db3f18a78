/*
 * Cloud reply adding a token string to the shared key and description fields.
 */
package com.pelrafen.an3.model.axxonnext.cloud

import com.google.gson.annotations.Expose

class DomainAddTokenResponse : BaseResponse() {
    @Expose
    var token: String? = ""
}
