/*
 * Plays a stream through LibVLC on this SurfaceView, sizes the view to the video's aspect ratio
 * and turns player events into Listener callbacks. init must run before anything else. It builds
 * the MediaPlayer, registers this view as the player's event listener, and attaches this view and
 * a subtitle surface as outputs. Every other method uses that player. play clears the started
 * flag, so the next TimeChanged event calls onStart and picks a subtitle track. timeUpdates and
 * infoUpdates build Rx streams from the player and from this view's state.
 */
package com.pelrafen.an3.views.vlcVideoView

import android.content.Context
import android.graphics.PixelFormat
import android.net.Uri
import android.util.AttributeSet
import android.util.Size
import android.view.SurfaceView

import com.pelrafen.an3.utils.RotationAngle
import com.pelrafen.an3.utils.rx.observeOnUiThread

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.math.roundToLong

import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.IVLCVout

import timber.log.Timber

import unnamed.LogcatSubscriber
import unnamed.LoggingConsumer
import unnamed.LongHalver
import unnamed.VideoStatsFormatter
import unnamed.VideoViewRunAction
import unnamed.VlcVideoRunnable

class VlcVideoView : SurfaceView,
    IVlcVideoView,
    MediaPlayer.EventListener,
    IVLCVout.OnNewVideoLayoutListener {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    companion object {
        private const val INITIAL_VALUE = 0
    }

    private lateinit var libVLC: LibVLC
    /**
     * Set only in init; reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var mediaPlayer: MediaPlayer

    private var speakerEnabled = false
    /**
     * Stays false until the first TimeChanged after play or after a Buffering event, so the start
     * handling runs once per start.
     */
    private var started = false
    /**
     * Holds the last buffering percentage, so repeated equal Buffering events are handled once.
     */
    var lastBuffering = 0.0f
    var infoCounter = 0
    var logcatProcess: Process? = null

    private var rotationAngle: RotationAngle = RotationAngle.ANGLE_0
    /**
     * Uses 16 by 9 when there is no track and never goes below 16 wide or 9 high. A vertical
     * rotation swaps the sides, e.g. a 1920x1080 track gives Size(1080, 1920).
     */
    val videoSize: Size
        get() = ((mediaPlayer.currentVideoTrack?.width ?: 16).coerceAtLeast(16) to
            (mediaPlayer.currentVideoTrack?.height ?: 9).coerceAtLeast(9))
            .let { (width, height) ->
                if (rotationAngle.isVertical()) height to width else width to height
            }
            .let { Size(it.first, it.second) }

    override var mListener: IVlcVideoView.Listener? = null

    fun init(libVLC: LibVLC, subtitlesView: SurfaceView, rotationAngle: RotationAngle) {
        subtitlesView.apply {
            // Puts the subtitle surface above this video surface; the transparent format lets the
            // video show through it.
            setZOrderMediaOverlay(true)
            holder.setFormat(PixelFormat.TRANSPARENT)
        }
        this.rotationAngle = rotationAngle
        this.libVLC = libVLC
        mediaPlayer = MediaPlayer(libVLC).apply {
            setEventListener(this@VlcVideoView)
            vlcVout.apply {
                setVideoView(this@VlcVideoView)
                setSubtitlesView(subtitlesView)
                // attachViews also registers this view for onNewVideoLayout callbacks.
                attachViews(this@VlcVideoView)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the listener and detaches the outputs, so the player stops drawing into and
        // calling back into a view that has left the window.
        mediaPlayer.setEventListener(null)
        mediaPlayer.vlcVout.detachViews()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        val sarNum = videoSize.width.toFloat()
        val sarDen = videoSize.height.toFloat()
        val videoWidth = if (sarDen == 0f && sarNum == 0f) 16f else sarNum
        val videoHeight = if (sarDen == 0f && sarNum == 0f) 9f else sarDen

        // A zero-size measure spec yields a 1x1 view and output window, which also avoids dividing
        // by zero below.
        if (measuredWidth.toFloat() * measuredHeight.toFloat() == 0f ||
            videoWidth * videoHeight == 0f
        ) {
            Timber.e("updateVideoSurfaces: invalid size")
            setMeasuredDimension(1, 1)
            mediaPlayer.vlcVout.setWindowSize(1, 1)
            return
        }
        val ar = videoWidth / videoHeight
        val dh = measuredWidth / measuredHeight.toFloat()

        // Fits the video inside the spec. With a 1080x1920 spec and a 1920x1080 video, ar is 1.78
        // and dh is 0.56, so the width stays 1080 and the height becomes 607. A wider spec keeps
        // its height and narrows the width instead.
        val (width, height) = if (dh < ar) {
            measuredWidth.toFloat() to measuredWidth / ar
        } else {
            measuredHeight * ar to measuredHeight.toFloat()
        }
        // Keeps the VLC output window the same size as the measured view.
        mediaPlayer.vlcVout.setWindowSize(width.toInt(), height.toInt())
        setMeasuredDimension(width.toInt(), height.toInt())
    }

    override fun onNewVideoLayout(
        vlcVout: IVLCVout,
        width: Int,
        height: Int,
        visibleWidth: Int,
        visibleHeight: Int,
        sarNum: Int,
        sarDen: Int,
    ) {
        Timber.i("onNewVideoLayout: wh=$width/$height vwh=$visibleWidth/$visibleHeight")
    }

    override fun play(url: String) {
        val media = Media(libVLC, Uri.parse(url))
        mediaPlayer.apply {
            // Stops any current playback before new media is set. The local Media reference is
            // released once it has been handed to the player.
            stop()
            setMedia(media)
        }
        media.release()
        mediaPlayer.play()
        // Reapplies the stored speaker choice so the new stream starts muted or at full volume.
        mediaPlayer.setVolume(if (speakerEnabled) 100 else 0)

        holder.setKeepScreenOn(true)
        started = false
    }

    override fun setSpeakerEnabled(speakerEnabled: Boolean) {
        Timber.i("set speakerEnabled: $speakerEnabled")

        this.speakerEnabled = speakerEnabled
        mediaPlayer.setVolume(if (speakerEnabled) 100 else 0)
    }

    override fun hasSubtitles(): Boolean = mediaPlayer.spuTracksCount > 0

    override fun stop() {
        Timber.d("stop")
        mediaPlayer.stop()
        holder.setKeepScreenOn(false)
    }

    /**
     * Completes at once if there is no subtitle track. Otherwise it destroys any earlier
     * logcatProcess, runs LogcatSubscriber on a new thread and delivers results on the UI thread.
     * distinct drops any value already emitted, keeping every seen value for the life of the
     * subscription.
     */
    override fun timeUpdates(): Observable<Long> {
        if (!hasSubtitles()) {
            return Observable.empty()
        }
        logcatProcess?.destroy()
        return Observable.create(LogcatSubscriber(this, "feivur subtitle: "))
            .distinct()
            .doOnNext(LoggingConsumer.LOG_TIMESTAMP)
            .doOnTerminate(VlcVideoRunnable(this))
            .doOnDispose(VideoViewRunAction(this))
            .subscribeOn(Schedulers.newThread())
            .observeOnUiThread()
    }

    override fun infoUpdates(): Observable<StringBuilder> {
        Timber.d("startAskingInfo")
        infoCounter = 0
        // Ticks every 500 ms, from 1000 / 2.0 rounded. With no scheduler given, interval emits on
        // RxJava's computation scheduler.
        return Observable.interval((1000 / 2.0f).roundToLong(), TimeUnit.MILLISECONDS)
            .map(LongHalver(2.0f))
            .map(VideoStatsFormatter(this, 2.0f))
    }

    override fun onEvent(event: MediaPlayer.Event) {
        when (event.type) {
            MediaPlayer.Event.Playing -> {
                Timber.d("MediaPlayer.Event.Playing")
                // Measures again so onMeasure picks up the real track size.
                requestLayout()
            }
            MediaPlayer.Event.Vout -> Unit
            MediaPlayer.Event.Stopped -> {
                mListener?.onStop()
            }
            MediaPlayer.Event.EndReached -> {
                // End of stream is reported as an error code, not through onStop.
                mListener?.onError(IVlcVideoView.VLC_ERROR_STOP)
            }
            MediaPlayer.Event.EncounteredError -> {
                mListener?.onError(0)
            }
            MediaPlayer.Event.Opening -> {
                mListener?.onPreparing()
            }
            MediaPlayer.Event.Buffering -> {
                val buffering = event.buffering
                // Re-arms start handling, so the next TimeChanged calls onStart again.
                started = false
                if (lastBuffering != buffering) {
                    // Only values strictly between 1 and 100 are passed on: 50.0 notifies, but 0.0
                    // and 100.0 do not. lastBuffering still updates.
                    if (buffering > 1.0f && buffering < 100.0f) mListener?.onBuffering(event.buffering)
                    lastBuffering = buffering
                }
            }
            MediaPlayer.Event.TimeChanged -> {
                // The first time change after play() or buffering counts as the start of playback.
                if (!started) {
                    started = true
                    mListener?.onStart()
                    mListener?.withSound(mediaPlayer.audioTracksCount > 0)
                    try {
                        // Picks the first subtitle track with an id other than -1 whose name
                        // contains "timestamp", ignoring case. Any exception, such as a null entry
                        // or no match, is only logged.
                        val spuTrack = mediaPlayer.spuTracks.requireNoNulls()
                            .first { it.id != -1 && it.name.contains("timestamp", true) }
                        mediaPlayer.setSpuTrack(spuTrack.id)
                        Timber.i("subtitles enabled. Track: ${spuTrack.id}. ${spuTrack.name}")
                    } catch (e: Exception) {
                        Timber.e("error enable subtitles")
                    }
                }
            }
        }
    }

    fun destroyLogcatProcess() {
        Timber.i("feix logcatProcess destroy")
        // Does nothing beyond logging when no process exists. Clearing the field stops timeUpdates
        // from destroying the same process again.
        logcatProcess?.destroy()
        logcatProcess = null
    }
}
