/*
 * An icon indicator for PTZ control. Activating shows the PTZ controls, hides the timeline and
 * pauses archive updating; deactivating reverses all three.
 */
package com.pelrafen.an3.screens.onecam

import android.view.View
import com.pelrafen.app.R
import com.pelrafen.an3.utils.toast

open class PtzIndicator(private val activity: CameraActivity) : CameraActivity.IconFeatureIndicator(activity) {

    override fun getIconResId() = R.drawable.ic_ptz_24dp
    /**
     * Holds the last value given to setVisible.
     */
    var hasFeature: Boolean = false

    override fun setActivated(isActivated: Boolean) {
        super.setActivated(isActivated)
        activity.findViewById<View>(R.id.layPtzControlls).visibility = if (isActivated) View.VISIBLE else View.GONE
        activity.findViewById<View>(R.id.timelineView).visibility = if (isActivated) View.GONE else View.VISIBLE
        activity.presenter.setArchiveUpdatingEnabled(!isActivated)
        // Once laid out, the PTZ gestures get the video frame's bounds to map touches onto.
        if (isActivated) activity.findViewById<View>(R.id.mVideoFrame).post(ImageBoundsUpdater(activity))
    }

    override fun setVisible(isVisible: Boolean) {
        super.setVisible(isVisible)
        hasFeature = isVisible
    }

    /**
     * Ignores message, shows a fixed toast and deactivates, which brings back the timeline and
     * archive updating.
     */
    override fun showError(message: String) {
        activity.toast(R.string.ptz_cant_get_control)
        setActivated(false)
    }

}
