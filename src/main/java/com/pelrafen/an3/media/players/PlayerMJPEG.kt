/*
 * Plays camera video as MJPEG frame streams built by mjpegUtils, and plays audio from the camera's
 * microphone when one is present. playLive and playArchive both pass their stream to
 * playVideoStream, which replaces any running video subscription and hands frames, on the UI
 * thread, to MjpegFrameConsumer together with the target state. Audio goes through
 * playAudioStream, which replaces the previous audio subscription and drives the speaker control.
 * stop() adds disposal of both streams to the base cleanup, and setDesiredHeight restarts the
 * current mode at the new height.
 */
package com.pelrafen.an3.media.players

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.common.ClientApi
import com.pelrafen.an3.api.util.Constants
import com.pelrafen.an3.media.mjpeg.BitmapVideoFrame
import com.pelrafen.an3.media.mjpeg.FrameRateCalculator
import com.pelrafen.an3.model.AudioFrame
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.screens.onecam.CameraContract
import com.pelrafen.an3.utils.ImageCache.SnapshotCache
import com.pelrafen.an3.utils.PlayMethod
import com.pelrafen.an3.utils.rx.observeOnUiThread

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import timber.log.Timber

import unnamed.MjpegFrameConsumer

class PlayerMJPEG(
        client: Client,
        view: CameraContract.View,
        camera: Camera,
        snapshotCache: SnapshotCache,
) : PlayerBase(client, view, camera, snapshotCache) {

    /**
     * Also registered through autodispose, so both this field and the base container can cancel
     * the video stream.
     */
    private var videoDisposable: Disposable = Disposable.disposed()
    var audioDisposable: Disposable = Disposable.disposed()

    val frameRateCalculator = FrameRateCalculator()

    /**
     * Built during construction, after the base init has set liveSourceId to camera.id; later
     * setVideoSourceIds calls do not rebuild it.
     */
    private val audioApi: ClientApi.Audio = client.audio(liveSourceId)
    private var speakerEnabled: Boolean = false

    override fun method() = PlayMethod.MJPEG

    private fun playVideoStream(videoFrames: Observable<BitmapVideoFrame>, playState: Player.State) {
        videoDisposable.dispose()
        // Each failure, including no item within the read timeout, marks the player Stopped and
        // resubscribes five seconds later; each resubscription shows the waiter again.
        videoDisposable = videoFrames
                .doOnSubscribe { view.setWaiterVisibility(true) }
                .timeout(Constants.Timeouts.StreamApi.read, TimeUnit.SECONDS)
                .doOnError { playerState = Player.State.Stopped }
                .retryWhen { it.delay(5, TimeUnit.SECONDS) }
                .observeOnUiThread()
                .subscribe(MjpegFrameConsumer(this, playState), {
                    view.setWaiterVisibility(false)
                    view.showImage(snapshotCache[snapshotCacheKey], isBlurred = true)
                })
                .autodispose()
    }

    private fun playAudioStream(audioFrames: Observable<AudioFrame>) {
        view.speaker().setVisible(true)
        audioDisposable.dispose()
        // Runs on an io thread; items are ignored here, and subscribing or disposing only switches
        // the speaker's activated state.
        audioDisposable = audioFrames
                .subscribeOn(Schedulers.io())
                .doOnDispose { view.speaker().setActivated(false) }
                .doOnSubscribe { view.speaker().setActivated(true) }
                .subscribe({}, { Timber.e(it, "audioframe showError") }).autodispose()
    }

    override fun playArchive(time: Long, speed: Int) {
        playVideoStream(
                mjpegUtils.archiveStream(
                        getDesiredHeight(),
                        time,
                        speed.toDouble(),
                        30F,
                        archStorageId),
                Player.State.Archive,
        )

        // Archive audio starts only at speed 1 with a microphone present and runs from the
        // requested time with no end bound; at speed 2 only video plays.
        if (speed == 1 && audioApi.microphone().isPresent) {
            val microphone = audioApi.microphone().get()
            playAudioStream(audioApi.audioInArc(microphone, time, Long.MAX_VALUE))
        }
    }

    /**
     * Live audio is not started here; only setSpeakerEnabled starts it.
     */
    override fun playLive() {
        Timber.i("playLive ${camera.name}")
        playVideoStream(
                mjpegUtils.liveStream(getDesiredHeight(), 0F),
                Player.State.Live,
        )
    }

    override fun setSpeakerEnabled(isEnabled: Boolean) {
        speakerEnabled = isEnabled
        // Passing false only records the flag; enabling starts live audio only when a microphone
        // exists.
        if (audioApi.microphone().isPresent && speakerEnabled) {
            val microphone = audioApi.microphone().get()
            playAudioStream(audioApi.audioInLive(microphone))
        }
    }

    /**
     * The state is read before stop() resets it to Stopped, so Live or Archive playback restarts
     * at the new height; archive playback resumes at the saved timestamp and speed.
     */
    override fun setDesiredHeight(size: Int) {
        super.setDesiredHeight(size)
        when (playerState) {
            Player.State.Live -> {
                stop()
                playLive()
            }
            Player.State.Archive -> {
                stop()
                playArchive(timestamp, speed)
            }
            else -> {}
        }
    }

    /**
     * Disposing the audio stream triggers doOnDispose, which deactivates the speaker control.
     */
    override fun stop() {
        super.stop()
        videoDisposable.dispose()
        audioDisposable.dispose()
    }

    override fun onError(code: Int, message: String) {
        // nothing here
    }

}
