/*
 * Holds the state and behaviour shared by camera players: source ids, requested height, last
 * frame, playback state and speed, and the subscriptions to cancel. Subclasses supply playLive and
 * playArchive, and they register their stream subscriptions through autodispose so that stop and
 * destroy cancel them. The init block calls setVideoSourceIds, which builds mjpegUtils, so that
 * object exists before any play call. Snapshots come from the cache when it returns one, otherwise
 * from the network; archive frames go through snapshot(time). The state Bundle is read back by
 * restoreState, which restarts whichever mode was saved.
 */
package com.pelrafen.an3.media.players

import android.graphics.Bitmap
import android.os.Bundle

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.media.mjpeg.BitmapVideoFrame
import com.pelrafen.an3.media.mjpeg.Decoder
import com.pelrafen.an3.media.mjpeg.MjpegUtils
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.screens.onecam.CameraContract
import com.pelrafen.an3.utils.ImageCache.SnapshotCache
import com.pelrafen.an3.utils.rx.observeOnUiThread

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.math.min

import timber.log.Timber

abstract class PlayerBase(
        val client: Client,
        val view: CameraContract.View,
        val camera: Camera,
        val snapshotCache: SnapshotCache,
) : Player {

    override var timeUpdatedListener: ((timestamp: Long) -> Unit)? = null
    var playerState = Player.State.Stopped
    /**
     * Same key that snapshot() builds again from the current server and camera ids.
     */
    val snapshotCacheKey = snapshotCache.makeKey(client.server.id, camera.id)
    /**
     * Starts as the cached bitmap with time 0; stop() shows this frame blurred.
     */
    var lastFrame: BitmapVideoFrame = BitmapVideoFrame(dateUtc = 0, bitmap = snapshotCache[snapshotCacheKey])
    /**
     * Requested height, capped by getDesiredHeight at the view's current height; for example, size
     * 1080 with a 720 view requests 720.
     */
    var size: Int = view.getViewHeight()
    var speed = 1
    var timestamp = 0L

    lateinit var mjpegUtils: MjpegUtils
    var liveSourceId = ""
    var archSourceId = ""
    var archStorageId: String? = null

    private var snapshotDisposable = Disposable.disposed()
    private var disposables: CompositeDisposable = CompositeDisposable()

    init {
        setVideoSourceIds(camera.id, "", "")
    }

    final override fun setVideoSourceIds(liveSourceId: String, archSourceId: String, archStorageId: String) {
        this.liveSourceId = liveSourceId
        // An empty archive id falls back to the live id, so the init call leaves archSourceId
        // equal to camera.id.
        this.archSourceId = if (archSourceId.isNotEmpty()) archSourceId else liveSourceId
        this.archStorageId = archStorageId
        // Rebuilt on every call; the init call is what first assigns this lateinit field.
        mjpegUtils = MjpegUtils(client, liveSourceId, archSourceId)
    }

    override fun snapshot() {
        Timber.i("✰ snapshot start ${camera.name}")

        val server = client.server
        val cacheKey = snapshotCache.makeKey(server.id, camera.id)
        // A returned image wider than one pixel is shown blurred and ends the call, so no network
        // request is made.
        val cachedImage = snapshotCache.getExpired(cacheKey, 7, TimeUnit.DAYS)
        if (cachedImage != null && cachedImage.width > 1) {
            view.showImage(cachedImage, isBlurred = true)
            showCachedSnapshotInfo(cachedImage)
            return
        }

        // Cancels any earlier snapshot request so that only the latest result reaches the view;
        // this subscription is not in disposables, so stop() leaves it running and only destroy()
        // cancels it.
        snapshotDisposable.dispose()
        // Takes the first frame of the live snapshot stream, decodes it, and stamps it with the
        // device clock rather than a server time.
        snapshotDisposable = client.video(liveSourceId)
                .snapshotStream(getDesiredHeight(), 1F)
                .firstOrError()
                .map { Decoder.decodeMjpegSync(it) }
                .map { BitmapVideoFrame(Date().time, it.bitmap) }
                .observeOnUiThread()
                .doOnSubscribe { playerState = Player.State.Stopped }
                .subscribe({
                    view.showImage(it.bitmap)
                    view.setWaiterVisibility(false)

                    // Caching the fresh bitmap lets the next snapshot() call return early from the
                    // cache.
                    snapshotCache.put(cacheKey, it.bitmap)
                    showSnapshotInfo(it, getDesiredHeight())
                }, {
                    view.showImage(null)
                    view.setWaiterVisibility(false)
                })
    }

    override fun snapshot(time: Long) {
        // A time of zero or less does nothing, so restoring a Stopped state with time 0 shows no
        // frame.
        if (time <= 0) return

        Timber.i("navigate archive to ${formatTime(time)}")
        view.setWaiterVisibility(true)

        // Fetches one archive frame at the requested time on an io thread; because it goes through
        // autodispose, stop() can cancel it.
        client.video(archSourceId)
                .frame(getDesiredHeight(), time, storageId = archStorageId)
                .flatMap { Decoder.decodeMjpeg(it) }
                .subscribeOn(Schedulers.io())
                .observeOnUiThread()
                .subscribe({
                    view.showImage(it.bitmap)
                    view.setWaiterVisibility(false)
                    showSnapshotInfo(it, getDesiredHeight())
                }, {
                    // On failure, shows the cached snapshot, moves the timeline to the requested
                    // time and ends its loading indicator.
                    Timber.e(it)
                    view.setWaiterVisibility(false)
                    view.showImage(snapshotCache[snapshotCacheKey])
                    view.getTimeline().setTime(time)
                    view.getTimeline().cancelLoading()
                }).autodispose()
    }

    override fun setSpeakerEnabled(isEnabled: Boolean) {
        // nothing here
    }

    /**
     * clear() disposes the registered subscriptions but keeps the same container usable.
     */
    override fun destroy() {
        disposables.clear()
        snapshotDisposable.dispose()
    }

    /**
     * The keys written here must match those restoreState reads.
     */
    override val state: Bundle
        get() {
            val bundle = Bundle()
            bundle.putString("playerState", playerState.name)
            bundle.putLong("time", timestamp)
            bundle.putInt("speed", speed)
            return bundle
        }

    override fun getDesiredHeight(): Int {
        return min(size, view.getViewHeight())
    }

    override fun setDesiredHeight(size: Int) {
        this.size = size
    }

    override fun onVideoStart() {
        Timber.i("▶ start video: " + camera.name)
        view.setWaiterVisibility(false)
        view.getTimeline().onStartPlayback()
    }

    override fun restoreState(bundle: Bundle) {
        // Throws if the key is missing or holds a name that is not a State constant.
        val state = Player.State.valueOf(bundle.getString("playerState")!!)
        timestamp = bundle.getLong("time")
        speed = bundle.getInt("speed", 1)

        // Live ignores the saved time; Archive resumes at the saved time and speed; Stopped shows
        // a single archive frame at that time.
        when (state) {
            Player.State.Live -> playLive()
            Player.State.Archive -> playArchive(timestamp, speed)
            Player.State.Stopped -> snapshot(timestamp)
        }
    }

    /**
     * Shows the last frame blurred and its size info, marks the player Stopped, then cancels every
     * subscription registered through autodispose.
     */
    override fun stop() {
        Timber.i("■ stop: ${camera.name}")
        view.getTimeline().onStopPlayback()
        view.showImage(lastFrame.bitmap, isBlurred = true)
        showCachedSnapshotInfo(lastFrame.bitmap)
        playerState = Player.State.Stopped
        disposables.clear()
        // A new container replaces the cleared one, so later autodispose calls register into a
        // fresh set.
        disposables = CompositeDisposable()
    }

    /**
     * The text goes to the view's fps display, giving the frame time, the requested height and the
     * actual bitmap size.
     */
    fun showSnapshotInfo(frame: BitmapVideoFrame, desiredHeight: Int) {
        val fps = "Format: snapshot\n" +
                "Time: ${Date(frame.dateUtc).toLocaleString()}\n" +
                "Request size: ${desiredHeight}\n" +
                "Real size: ${frame.bitmap?.width}x${frame.bitmap?.height}\n"
        view.showFps(StringBuilder(fps))
    }

    /**
     * A null bitmap leaves the fps display unchanged.
     */
    fun showCachedSnapshotInfo(bitmap: Bitmap?) {
        bitmap ?: return
        val fps = "Format: cached snapshot\n" +
                "Real size: ${bitmap.width}x${bitmap.height}\n"
        view.showFps(StringBuilder(fps))
    }

    fun formatTime(time: Long): String {
        return AxxonNextDateTime(time).toLocalDateTimeString()
    }

    /**
     * Ties the subscription to this player, so stop() and destroy() cancel it.
     */
    fun Disposable.autodispose(): Disposable {
        disposables.add(this)
        return this
    }

}
