/*
 * Declares the contract of a timeline screen in three parts. View is what a presenter can drive.
 * Presenter takes user actions and is attached to a View through MvpPresenter. Interaction is the
 * outward listener a presenter receives through setCallback. Control passes from the view into
 * Presenter methods, from the presenter into View setters, and out through Interaction for
 * playback, time picking, export and snapshots.
 */
package com.pelrafen.an3.views.timeline

import com.pelrafen.an3.api.common.ThresholdLevel
import com.pelrafen.an3.media.mjpeg.BitmapVideoFrame
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView

interface Timeline {
    interface View : MvpView {
        fun setLoadedInterval(interval: TimeInterval)
        fun setCompactMode(inCompactMode: Boolean)
        fun showLive()
        fun showArchive()
        fun setDownloading(loadingInterval: TimeInterval)
        /**
         * minVisibleInterval is read-only while visibleLevel is read-write, so a presenter can
         * change the shown threshold level but can only read the minimum interval.
         */
        val minVisibleInterval: Long
        var visibleLevel: ThresholdLevel
        fun cancelLoading()
        fun onStartPlayback()
        fun onStopPlayback()
        fun setIntervals(intervals: List<TimeInterval>)
        fun setTime(time: Long)
        fun setArchiveInterval(interval: TimeInterval)
        fun setVisibleInterval(interval: TimeInterval)
        fun showExport()
        fun setSnapshots(snapshots: List<BitmapVideoFrame>)
        fun showAlert(message: String)
        fun setLoadingVisible(visible: Boolean)
        fun showErrorMessage(message: String)
    }

    interface Presenter : MvpPresenter<View> {
        fun init(sourceId: String, storageId: String)
        fun switchToLive()
        fun switchToArchive()
        fun setStorageId(sourceId: String, storageId: String)
        fun showTimePicker(time: Long)
        fun playbackStart()
        fun playbackStop()
        fun setTime(time: Long)
        fun currentTime(): Long
        fun onScrollStart()
        fun onChangeSpeed(speed: Int)
        fun onVisibleIntervalChanged(interval: TimeInterval)
        fun onExportIntervalChanged(interval: TimeInterval)
        fun setArchiveUpdatingEnabled(isEnabled: Boolean)
        fun setCallback(interaction: Interaction)
        fun clickToTime(clickTime: Long)
        fun goPrevInterval()
        fun goNextInterval()
        /**
         * The two export overloads, one for an interval and one for a single time, mirror the two
         * onExport overloads of Interaction.
         */
        fun export(interval: TimeInterval)
        fun export(time: Long)
    }

    interface Interaction {
        fun onPlayLive()
        /**
         * Archive playback carries a start time and a speed, while live playback takes no
         * arguments.
         */
        fun onPlayArchive(time: Long, speed: Int)
        fun onStop()
        fun onPickTime(begin: Long, end: Long, time: Long)
        fun onExport(interval: TimeInterval)
        fun onExport(time: Long)
        fun onExportIntervalChanged(interval: TimeInterval)
        fun onSnapshot(time: Long)
    }
}
