/*
 * Declares the contract for the single-camera screen: a View that the Presenter drives (video
 * surface, timeline, feature toggles, messages) and a Presenter bound to that View through
 * MvpPresenter<View>. Each feature toggle is a Switcher, which combines visibility, an activated
 * flag and error display. Both the View and the Presenter hand out Switcher instances, and the
 * Presenter returns its own speaker, archive and mic switchers. Presenter.init takes the camera
 * id, an optional start time and camera id list, and the player state.
 */
package com.pelrafen.an3.screens.onecam

import android.graphics.Bitmap
import android.os.Bundle

import com.pelrafen.an3.media.players.Player
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.VideoStreamInfo
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.model.axxonnext.CameraState
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView
import com.pelrafen.an3.screens.events.EventsContract
import com.pelrafen.an3.screens.onecam.ptz.PtzContract
import com.pelrafen.an3.screens.stream_chooser.StreamChooserContract
import com.pelrafen.an3.utils.PlayMethod
import com.pelrafen.an3.utils.RotationAngle
import com.pelrafen.an3.views.timeline.Timeline
import com.pelrafen.an3.views.vlcVideoView.IVlcVideoView

interface CameraContract {
    interface Showable {
        val visible: Boolean
        fun setVisible(isVisible: Boolean)
    }

    interface Errororablad {
        fun showError(message: String)
    }

    /**
     * The activated flag is separate from visibility, so a switcher can be shown while inactive;
     * the val reads it and setActivated writes it.
     */
    interface Switcher : Showable, Errororablad {
        val activated: Boolean
        fun setActivated(isActivated: Boolean)
    }

    interface View : MvpView{
        fun initVlc(rotationAngle: RotationAngle)

        fun getVlcView(): IVlcVideoView

        fun getAllowedPlayingMethod(): PlayMethod

        /**
         * The picker gets a begin..end range, an initial time and a list of Long calendar values;
         * the chosen time comes back through the callback, not as a return value.
         */
        fun pickTime(begin: Long, end: Long, time: Long, calendar: List<Long>, onClosenListener: (time: Long) -> Unit)

        fun getViewHeight():Int

        fun getSharedTransitionView(): android.view.View?

        fun getTimeline(): Timeline.View

        fun setSubtitles(value: String)

        fun showStreamInfos(infos: List<VideoStreamInfo>)

        fun ptzPresenter(): PtzContract.Presenter?

        fun eventsPresenter(): EventsContract.Presenter?

        fun speaker(): Switcher

        fun geo(): Switcher

        fun archive(): Switcher

        fun plan(): Switcher

        fun ptz(): Switcher

        fun mic(): Switcher

        fun export(): Switcher

        fun dewarp(): Switcher

        fun subtitles(): Switcher

        fun setCameraName(value: String?)

        fun setState(state: CameraState.State)

        fun setStreamChooserVisible(isVisible: Boolean)

        fun setFpsVisible(isVisible: Boolean)

        fun setWaiterVisibility(isVisible: Boolean)

        fun setWaiterProgress(value: Float)

        /**
         * isBlurred defaults to false, so callers pass it only when the bitmap should be shown
         * blurred.
         */
        fun showImage(bitmap: Bitmap?, isBlurred: Boolean = false)

        fun showArchiveEndMsg()

        fun showPlayMethodSwitchedMsg()

        fun showError(message: String)

        fun showFloatingWindow(camera: Camera)

        fun setStartLive(isLive: Boolean)

        fun isStartLive(): Boolean

        fun isMulticam(): Boolean

        fun startExport(exportInfo: Bundle)

        fun showExportInterval(interval: TimeInterval)

        fun playAudioSample(audioBytes: ByteArray)

        /**
         * The builder is nullable and defaults to null, so the method can be called with no
         * argument.
         */
        fun showFps(builder: StringBuilder? = null)
    }

    interface Presenter : MvpPresenter<View> {
        /**
         * time defaults to 0L and cameraIdsList to an empty list, so only cameraId and playerState
         * are required; the Boolean result reports the outcome to the caller.
         */
        fun init(cameraId: String,
                time: Long = 0L,
                cameraIdsList: List<String> = emptyList(),
                playerState: Player.State): Boolean

        fun getId(): String

        fun setRotation(rotationAngle: RotationAngle)

        /**
         * These three entry points take the player time, an error code with a nullable message,
         * and the start of video.
         */
        fun onVlcTime(time: Long)
        fun onVlcError(code: Int,  message: String?)
        fun onVideoStart()

        fun scrollCamera(direction: Float)

        fun getTimelinePresenter(): Timeline.Presenter

        fun edit(): Switcher

        fun stopVideo()

        fun speaker(): Switcher
        fun archive(): Switcher
        fun mic(): Switcher

        fun exportSnapshot()

        fun showFloatingWindow()

        /**
         * Archive playback takes both a position and a speed, while playLive takes no arguments.
         */
        fun playArchive(time: Long, speed: Int)

        fun playLive()

        fun setArchiveUpdatingEnabled(isEnabled: Boolean)

        fun getStreamChoserPresenter(): StreamChooserContract.Presenter
    }
}
