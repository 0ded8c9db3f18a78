/*
 * Test push body: base version and server id plus os Android, app id and device token.
 */
package com.pelrafen.an3.model.push

import com.pelrafen.an3.model.Server
import com.google.gson.annotations.Expose

class PushTest(
    server: Server,
    token: String?,
    appId: String
) : PushBase(server) {

    @Expose
    val os = "Android"

    @Expose
    val bundleId = appId

    @Expose
    val deviceToken = token

}
