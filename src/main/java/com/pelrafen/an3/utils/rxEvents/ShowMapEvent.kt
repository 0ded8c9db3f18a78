/*
 * Bus request to open the map for one camera in a given mode, and converts to and from Bundle
 * extras.
 */
package com.pelrafen.an3.utils.rxEvents

import android.os.Bundle
import com.pelrafen.an3.screens.maps.MapsContract
import com.pelrafen.an3.utils.rx.rxBus.RxEvent

class ShowMapEvent(
    val cameraId: String,
    val mode: MapsContract.Mode
) : RxEvent {

    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("mapGotoCommand", "")
        bundle.putString("CAMERA_ID", cameraId)
        bundle.putString("mapType", mode.toString())
        return bundle
    }

    companion object {
        /**
         * A null bundle gives an empty camera id and Geo mode; a mapType that names no Mode makes
         * valueOf throw.
         */
        fun fromBundle(bundle: Bundle?): ShowMapEvent {
            return ShowMapEvent(
                cameraId = bundle?.getString("CAMERA_ID") ?: "",
                mode = MapsContract.Mode.valueOf(bundle?.getString("mapType") ?: MapsContract.Mode.Geo.name)
            )
        }
    }
}
