/*
 * Unlike the PushBase types, sends server.cloudDomainId as serverId, along with version 1,
 * timestamp and snoozeUntil.
 */
package com.pelrafen.an3.model.push

import com.pelrafen.an3.model.Server
import com.google.gson.annotations.Expose

class PushSnooze(
    server: Server,
    timestamp: String,
    until: String
) {

    @Expose
    val v = 1

    @Expose
    val timestamp = timestamp

    @Expose
    val serverId = server.cloudDomainId.toInt()

    @Expose
    val snoozeUntil = until

}
