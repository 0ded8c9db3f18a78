/*
 * An icon indicator for dewarp that ties its activation to the activity's dewarp view and
 * playback, and its visibility to the edit menu item.
 */
package com.pelrafen.an3.screens.onecam

import android.os.Build
import android.view.View
import com.pelrafen.app.R
import kotlinx.android.synthetic.main.activity_onecam.dewarpView
import timber.log.Timber

open class DewarpIndicator(private val activity: CameraActivity) : CameraActivity.IconFeatureIndicator(activity) {

    override fun getIconResId() = R.drawable.ic_dewarp_24dp

    override fun setActivated(isActivated: Boolean) {
        super.setActivated(isActivated)
        activity.dewarpView.visibility = if (isActivated) View.VISIBLE else View.GONE
        activity.isPlaying = isActivated
        // On API 24 and up, activating also marks a pending init and requests H.264 frames
        // starting from 0.
        if (isActivated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            activity.pendingInit = true
            activity.recursiveRequestH264Frame(0)
        }

        // Runs on both activation and deactivation; the state from the intent extras is applied
        // only if it validates.
        val state = activity.readDewarpState(activity.intent?.extras)
        if (state.validate()) activity.dewarpView.setState(state.corrected().also { Timber.i("apply $it") })
    }

    override fun setVisible(isVisible: Boolean) {
        super.setVisible(isVisible)
        activity.editMenuItem?.isVisible = isVisible
    }
}
