/*
 * Adapts a Camera to a map cluster item, reading position, angle, title and id straight from the
 * camera's fields.
 */
package com.pelrafen.an3.screens.maps

import com.pelrafen.an3.model.Camera
import com.google.android.gms.maps.model.LatLng

class CameraClusterItem(val camera: Camera): BaseClusterItem() {

    override fun getPosition(): LatLng {
        return LatLng(camera.location.latitude, camera.location.longitude)
    }

    override fun getTitle(): String {
        return camera.name
    }

    /**
     * No snippet is supplied; the camera name serves as the title.
     */
    override fun getSnippet(): String? {
        return null
    }

    override fun getAngle(): Double {
        return camera.location.angle
    }

    override fun getId(): String {
        return camera.id
    }
}
