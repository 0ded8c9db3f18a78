/*
 * Backs the cloud client's token storage with Prefs: each property reads and writes one
 * preference, and a missing string reads back as empty. setTokens also records when each token
 * changes. The plain accessToken and refreshToken setters write the value without updating those
 * times.
 */
package com.pelrafen.an3.screens.servers

import com.pelrafen.an3.api.cloud.TokenStorage
import com.pelrafen.an3.api.util.persistentcookiejar.persistence.CookiePersistor
import com.pelrafen.an3.model.axxonnext.cloud.LoginProvider
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.SharedPrefsCookiePersistor
import java.util.Date

data class AuthStorage(private val prefs: Prefs): TokenStorage {

    /**
     * Cookies to persist between app restarts
     */
    override var cookiePersistor: CookiePersistor? = SharedPrefsCookiePersistor(prefs.preferences)

    override var accessToken: String
        get() = prefs.cloudAccessToken.orEmpty()
        set(value) { prefs.cloudAccessToken = value }

    override var refreshToken: String
        get() = prefs.cloudRefreshToken.orEmpty()
        set(value) { prefs.cloudRefreshToken = value }

    override fun setTokens(accessToken: String, refreshToken: String) {
        // Each new token is compared with the stored one before the writes below, so an unchanged
        // token keeps its old time. The writes must stay after these checks.
        if (prefs.cloudAccessToken != accessToken) {
            prefs.cloudAccessTokenTime = Date().time
        }
        if (prefs.cloudRefreshToken != refreshToken) {
            prefs.cloudRefreshTokenTime = Date().time
        }
        prefs.cloudAccessToken = accessToken
        prefs.cloudRefreshToken = refreshToken
    }

    override var loginProvider: LoginProvider
        get() = LoginProvider.values()[prefs.cloudLoginProvider]
        set(value) { prefs.cloudLoginProvider = value.ordinal }

    override var username: String
        get() = prefs.cloudUsername.orEmpty()
        set(value) { prefs.cloudUsername = value }

    override var avatarUrl: String
        get() = prefs.cloudAvatarUrl.orEmpty()
        set(value) { prefs.cloudAvatarUrl = value }
}
