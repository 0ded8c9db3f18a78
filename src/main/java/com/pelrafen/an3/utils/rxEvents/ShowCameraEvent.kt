/*
 * Bus request to open a camera screen. It can be built from a camera id with optional time, camera
 * list, player state, server and dewarp view, or from an alarm event, a push event or a saved
 * player-state Bundle. toBundle flattens it into Bundle extras.
 */
package com.pelrafen.an3.utils.rxEvents

import android.os.Bundle
import com.pelrafen.an3.media.players.Player
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.DewarpState
import com.pelrafen.an3.model.push.PushEvent
import com.pelrafen.an3.utils.db.old.Server
import com.pelrafen.an3.utils.rx.rxBus.RxEvent

/**
 * use this event to show camera fragment
 */
class ShowCameraEvent(
    val cameraId: String,
    val time: Long = 0L,
    private val cameraIdsList: List<String> = emptyList(),
    private val playingState: String = Player.State.Live.name,
    private val serverId: Long = Server.ID_UNKNOWN,
    private val dewarpState: DewarpState? = null,
) : RxEvent {

    /**
     * Alarm events pass an empty player state instead of the Live default.
     */
    constructor(event: AlarmEvent) : this(event.sourceId, event.dateUtc, emptyList(), "", event.serverId.toLong())

    constructor(event: PushEvent) : this(event.getCameraId1(), event.getTime())

    /**
     * Reads back the time and playerState keys that toBundle writes; server id and dewarp state
     * fall back to their defaults.
     */
    constructor(
        cameraId: String,
        cameraIdsList: List<String> = emptyList(), playerStateBundle: Bundle,
    ) : this(
        cameraId,
        playerStateBundle.getLong("time"),
        cameraIdsList,
        playerStateBundle.getString("playerState") ?: ""
    )

    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("CAMERA_ID", cameraId)
        bundle.putLong("time", time)
        bundle.putStringArrayList("cameraIdsList", ArrayList(cameraIdsList))
        bundle.putString("playerState", playingState)
        bundle.putLong("serverId", serverId)
        // With no dewarp state, both angles and the zoom are written as 0.
        bundle.putFloat("dewarpAngleAlt", dewarpState?.mAngleAlt ?: 0F)
        bundle.putFloat("dewarpAngleLon", dewarpState?.mAngleLon ?: 0F)
        bundle.putFloat("dewarZoom", dewarpState?.scale ?: 0F)
        return bundle
    }

}
