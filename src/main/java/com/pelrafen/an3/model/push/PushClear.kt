/*
 * Carries the event id and timestamp, each nullable, on top of the base version and server id.
 */
package com.pelrafen.an3.model.push

import com.pelrafen.an3.model.Server
import com.google.gson.annotations.Expose

class PushClear(
    server: Server,
    @Expose
    val eventId: String?,
    @Expose
    val timestamp: String?
) : PushBase(server)
