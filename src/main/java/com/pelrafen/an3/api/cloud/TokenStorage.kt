/*
 * Holds the signed-in user's profile, login provider, both tokens and an optional cookie
 * persistor; setTokens writes the two tokens together.
 */
package com.pelrafen.an3.api.cloud

import com.pelrafen.an3.api.util.persistentcookiejar.persistence.CookiePersistor
import com.pelrafen.an3.model.axxonnext.cloud.LoginProvider

interface TokenStorage {

    var username: String

    var avatarUrl: String

    var loginProvider: LoginProvider

    var accessToken: String

    var refreshToken: String

    var cookiePersistor: CookiePersistor?

    fun setTokens(accessToken: String, refreshToken: String)

}
