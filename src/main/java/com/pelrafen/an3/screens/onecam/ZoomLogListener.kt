/*
 * A ZoomView listener that only logs, at verbose level, zoom start, zoom end and each zoom level,
 * with no other effect.
 */
package com.pelrafen.an3.screens.onecam

import com.pelrafen.an3.views.ZoomView
import timber.log.Timber

class ZoomLogListener : ZoomView.ZoomViewListener {
    override fun onZoomEnded() {
        Timber.v("onZoomEnded")
    }

    override fun onZoomStarted() {
        Timber.v("onZoomStarted")
    }

    override fun onZooming(zoom: Float, zoomx: Float, zoomy: Float) {
        Timber.v("onZooming zoom=$zoom")
    }
}
