/*
 * Implements Timeline.View with no behaviour, so code that needs a view can drive the timeline
 * without anything being drawn. Every setter, show and playback call is ignored.
 */
package com.pelrafen.an3.utils

import com.pelrafen.an3.api.common.ThresholdLevel
import com.pelrafen.an3.media.mjpeg.BitmapVideoFrame
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.views.timeline.Timeline

class FakeTimeline: Timeline.View {

    /**
     * The only member that keeps a value: a level written here is returned on the next read,
     * starting from Undefined.
     */
    override var visibleLevel: ThresholdLevel = ThresholdLevel.Undefined

    /**
     * Always reports a minimum visible interval of 0.
     */
    override val minVisibleInterval: Long get() = 0

    override fun showExport() {
    }

    override fun setIntervals(intervals: List<TimeInterval>) {
    }

    override fun setLoadedInterval(interval: TimeInterval) {
    }

    override fun setArchiveInterval(interval: TimeInterval) {
    }

    override fun setVisibleInterval(interval: TimeInterval) {
    }

    override fun setDownloading(loadingInterval: TimeInterval) {

    }

    override fun cancelLoading() {

    }

    override fun setCompactMode(inCompactMode: Boolean) {

    }

    override fun setSnapshots(snapshots: List<BitmapVideoFrame>) {
    }

    override fun setTime(time: Long) {
    }

    override fun showAlert(message: String) {
    }

    override fun setLoadingVisible(visible: Boolean) {
    }

    override fun showErrorMessage(message: String) {
    }

    override fun showArchive() {
    }

    override fun showLive() {
    }

    override fun onStartPlayback() {
    }

    override fun onStopPlayback() {
    }

}
