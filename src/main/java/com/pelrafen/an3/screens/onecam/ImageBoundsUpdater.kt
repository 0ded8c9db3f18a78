/*
 * Copies the video frame's hit rectangle, in its parent's coordinates, into the PTZ view as image
 * bounds.
 */
package com.pelrafen.an3.screens.onecam

import android.graphics.Rect
import kotlinx.android.synthetic.main.activity_onecam.mVideoFrame

class ImageBoundsUpdater(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        val bounds = Rect()
        activity.mVideoFrame.getHitRect(bounds)
        activity.ptzView.setImageBounds(bounds)
    }

}
