/*
 * Converts push events to and from Android Bundles. pushEventFromBundle copies every bundle entry
 * into a string map. toBundle writes the event's fields with typed puts under the key names in
 * PushEvent.Names.
 */
package com.pelrafen.an3.utils

import android.os.Bundle
import com.pelrafen.an3.model.push.PushEvent

fun pushEventFromBundle(bundle: Bundle): PushEvent {
    val eventData = mutableMapOf<String, String>()
    for (key in bundle.keySet()) {
        // Each value is stored as its toString text, so a null value becomes the string "null" and
        // numbers lose their type.
        eventData[key] = bundle.get(key).toString()
    }

    // Passes null as the first argument and carries all bundle content in the map.
    return PushEvent(null, eventData)
}

fun PushEvent.toBundle(): Bundle {

    val bundle = Bundle()
    // Inside run the bare names are PushEvent.Names keys, so the event's own fields must be
    // reached through this@toBundle.
    PushEvent.Names.run {
        bundle.putLong(alertId, this@toBundle.id)
        bundle.putString(cameraName, this@toBundle.cameraName)
        bundle.putString(cameraId, this@toBundle.eventSource)
        bundle.putString(time, this@toBundle.time)
        bundle.putString(eventType, this@toBundle.eventType)
        bundle.putString(serverName, this@toBundle.serverName)
        bundle.putString(cameraId, this@toBundle.cameraId)
        bundle.putString(domainId, this@toBundle.domainId)
        bundle.putLong(serverId, this@toBundle.getServerLongId())
        bundle.putString(category, this@toBundle.category)
        bundle.putBoolean(subscribed, this@toBundle.subscribed)
    }

    return bundle
}
