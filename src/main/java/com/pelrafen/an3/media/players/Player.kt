/*
 * Declares what a camera player must offer: live playback, archive playback from a time at a
 * speed, snapshots, stopping, and saving or restoring its state through a Bundle.
 */
package com.pelrafen.an3.media.players

import android.os.Bundle

import com.pelrafen.an3.utils.PlayMethod

interface Player {
    /**
     * PlayerBase stores these names as strings in the state Bundle and parses them back by name,
     * so renaming a constant breaks restoring.
     */
    enum class State {
        Stopped, Live, Archive
    }

    fun playLive()
    fun playArchive(time: Long, speed: Int)
    fun snapshot()
    fun snapshot(time: Long)
    fun stop()
    fun destroy()

    /** Playback state, read back by restoreState */
    val state: Bundle

    fun setDesiredHeight(size: Int)
    fun getDesiredHeight(): Int

    var timeUpdatedListener: ((timestamp: Long) -> Unit)?
    fun setVideoSourceIds(liveSourceId: String, archSourceId: String, archStorageId: String)

    fun setSpeakerEnabled(isEnabled: Boolean)

    fun method(): PlayMethod
    fun onVideoStart()
    fun onError(code: Int, message: String)
    fun restoreState(bundle: Bundle)

}
