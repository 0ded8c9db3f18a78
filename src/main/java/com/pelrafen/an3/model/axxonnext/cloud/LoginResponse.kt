/*
 * Cloud login reply with tokens and an OTP flag, plus a locally set login provider.
 */
package com.pelrafen.an3.model.axxonnext.cloud

import com.google.gson.annotations.Expose

class LoginResponse : BaseResponse() {
    @Expose
    var needOTPCheck: Boolean = false
    @Expose
    var accessToken: String = ""
    @Expose
    var refreshToken: String = ""

    var loginProvider: LoginProvider = LoginProvider.Unknown

    /**
     * Sets the provider and returns this same instance, never null, so calls can chain.
     */
    fun withLoginProvider(provider: LoginProvider): LoginResponse? {
        this.loginProvider = provider
        return this
    }
}
