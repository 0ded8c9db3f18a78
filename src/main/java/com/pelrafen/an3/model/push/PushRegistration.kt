/*
 * Registration body adding the device token, app id, server name and the device's default timezone
 * id, language and locale string to the base fields. sandbox is fixed at 1 and os at Android.
 */
package com.pelrafen.an3.model.push

import com.pelrafen.an3.model.Server
import com.google.gson.annotations.Expose
import java.util.Locale
import java.util.TimeZone

class PushRegistration(
    server: Server,
    token: String?,
    appId: String
) : PushBase(server) {

    @Expose
    val deviceToken = token
    @Expose
    val sandbox: Int? = 1
    @Expose
    val serverName = server.name
    @Expose
    val timezone = TimeZone.getDefault().id
    @Expose
    val os = "Android"
    @Expose
    val bundleId = appId
    @Expose
    val locale = Locale.getDefault().language
    @Expose
    val localeId = Locale.getDefault().toString()

}
