/*
 * Gives subclasses an exposed version fixed at 1 and the server id converted to Int.
 */
package com.pelrafen.an3.model.push

import com.pelrafen.an3.model.Server
import com.google.gson.annotations.Expose

abstract class PushBase(server: Server) {

    @Expose
    val v = 1

    @Expose
    val serverId = server.id.toInt()

}
