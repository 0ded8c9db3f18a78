/*
 * Plays a camera through the view's VLC video view, picking live or archive URLs from the client
 * and reporting the play time to timeUpdatedListener. playLive or playArchive set playerState and
 * start the stream, and onVideoStart then attaches a time source based on that state: a 100 ms
 * wall-clock ticker for live, or an archive time stream. timeUpdateSubscription holds one source
 * at a time and is disposed before each replacement and in stop().
 */
package com.pelrafen.an3.media.players

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.screens.onecam.CameraContract
import com.pelrafen.an3.utils.ImageCache.SnapshotCache
import com.pelrafen.an3.utils.PlayMethod
import com.pelrafen.an3.utils.ViewUtils
import com.pelrafen.an3.utils.rx.observeOnUiThread
import com.pelrafen.an3.views.vlcVideoView.IVlcVideoView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import timber.log.Timber

class PlayerVLC(
    client: Client,
    view: CameraContract.View,
    camera: Camera,
    snapshotCache: SnapshotCache
) : PlayerBase(client, view, camera, snapshotCache) {

    var playMethod = PlayMethod.H264
    /**
     * Starts out disposed, so the dispose() call before each new subscription is harmless on first
     * use.
     */
    var timeUpdateSubscription: Disposable = Disposable.disposed()

    override fun method(): PlayMethod = playMethod

    override fun onError(code: Int, message: String) {
        when (code) {
            // A VLC stop error restarts the live stream, or the archive from the last known
            // timestamp and speed.
            IVlcVideoView.VLC_ERROR_STOP -> {
                // Read before stop(), so the restart follows the state at the moment of the error;
                // any state other than Live restarts the archive.
                val wasLive = playerState == Player.State.Live
                stop()
                if (wasLive) playLive() else playArchive(timestamp, speed)
            }

            IVlcVideoView.ARCHIVE_END -> {
                Timber.i("Archive end reach")
                stop()
                snapshot(timestamp)
                view.getTimeline().onStopPlayback()
                view.showArchiveEndMsg()
            }
        }
    }

    override fun onVideoStart() {
        super.onVideoStart()
        view.getTimeline().onStartPlayback()

        // Each branch's state was set by playLive or playArchive before play(); other states
        // attach no time source.
        when (playerState) {
            Player.State.Live -> {
                Timber.d("startUpdateCurrentTime")
                timeUpdateSubscription.dispose()
                timeUpdateSubscription =
                    autodispose(
                        observeOnUiThread(
                            Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                        ).subscribe({
                            timeUpdatedListener?.invoke(ViewUtils.now())
                        }, { error ->
                            Timber.e(error)
                        })
                    )
            }

            Player.State.Archive -> {
                Timber.d("startAskCurrentTime")
                // With neither an extension nor subtitles, no time source is attached for archive
                // playback.
                client.video(archSourceId)
                    .videoExt()
                    .ifPresentOrElse({ videoExt ->
                        Timber.d("askCurrentTimeSSE")
                        // Local to this subscription and starting at 0, so the first positive time
                        // passes; after that only strictly larger times go through. For example,
                        // 1000, 1000, 900, 1100 forwards just 1000 and 1100.
                        var lastUpdatedTime = 0L

                        timeUpdateSubscription.dispose()
                        timeUpdateSubscription = autodispose(
                            observeOnUiThread(
                                videoExt
                                    .currentTime(camera.uuid, archSourceId)
                                    .retry(3) { true }
                                    .filter { it > lastUpdatedTime }
                            )
                                .subscribe(
                                    { time ->
                                        lastUpdatedTime = time
                                        // Kept so that a stop-error restart or the archive-end
                                        // snapshot uses the latest position.
                                        timestamp = time
                                        timeUpdatedListener?.invoke(time)
                                    },
                                    { error ->
                                        Timber.e(error)
                                    }
                                )
                        )
                    }, {
                        if (view.getVlcView().hasSubtitles()) {
                            Timber.d("askCurrentTimeFromSubtitles")

                            var lastUpdatedTime = 0L
                            timeUpdateSubscription.dispose()
                            timeUpdateSubscription = autodispose(
                                view.getVlcView().timeUpdates()
                                    .retry()
                                    .subscribe(
                                        { time ->
                                            if (time > lastUpdatedTime) {
                                                lastUpdatedTime = time
                                                timestamp = time
                                                timeUpdatedListener?.invoke(time)
                                            }
                                        },
                                        { error ->
                                            Timber.e(error)
                                        }
                                    )
                            )
                        }
                    })
            }

            else -> {}
        }
    }

    override fun playArchive(time: Long, speed: Int) {
        // Set before play() so that onVideoStart picks the archive time source.
        playerState = Player.State.Archive
        playMethod = PlayMethod.H264
        val videoUrl =
            client.mediaUrl().archiveMp4(archSourceId, archStorageId, camera.uuid, time, speed.toFloat())
        Timber.i("playArchive, video url: $videoUrl")
        view.getVlcView().play(videoUrl)
    }

    override fun playLive() {
        // Drops any archive time source before switching; the live ticker is attached later in
        // onVideoStart.
        timeUpdateSubscription.dispose()
        playerState = Player.State.Live
        val videoUrl = client.mediaUrl().liveH264(liveSourceId)
        Timber.i("playLive " + camera.name + ", video url: " + videoUrl)
        view.getVlcView().play(videoUrl)
        // Live playback keeps timestamp at 0, while the listener is given the current wall-clock
        // time straight away.
        timestamp = 0
        timeUpdatedListener?.invoke(ViewUtils.now())
    }

    override fun setSpeakerEnabled(isEnabled: Boolean) {
        view.getVlcView().setSpeakerEnabled(isEnabled)
    }

    override fun stop() {
        super.stop()
        view.getVlcView().stop()
        view.getTimeline().onStopPlayback()
        timeUpdateSubscription.dispose()
    }

    /**
     * Thin wrappers so the chains above can call the observeOnUiThread and autodispose extensions
     * in prefix form.
     */
    private fun <T : Any> observeOnUiThread(source: Observable<T>) = source.observeOnUiThread()
    @JvmName("autodisposeOf")
    private fun autodispose(disposable: Disposable) = disposable.autodispose()
}
