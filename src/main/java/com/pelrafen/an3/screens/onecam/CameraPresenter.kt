/*
 * Presenter for the single-camera screen: it resolves a camera by id and drives live and archive
 * playback, the timeline, the stream chooser, PTZ, dewarp, audio switches and media export. The
 * calls must come in order. init loads the camera. attachView builds the first player and wires
 * the timeline. start subscribes to camera state, the live stream list and the archive calendar.
 * stop saves the player's state so a later restore can resume. Live or archive stream choices,
 * errors and dewarp each stop the current player and build a new one. The player is MJPEG or VLC,
 * as decided in createPlayer.
 */
package com.pelrafen.an3.screens.onecam

import android.os.Build
import android.os.Bundle

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.util.StringUtils
import com.pelrafen.an3.media.players.Player
import com.pelrafen.an3.media.players.PlayerMJPEG
import com.pelrafen.an3.media.players.PlayerVLC
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.VideoStreamInfo
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.model.axxonnext.CameraState
import com.pelrafen.an3.model.axxonnext.Statistic
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.screens.stream_chooser.StreamChooserContract
import com.pelrafen.an3.utils.Analytics
import com.pelrafen.an3.utils.CameraViewState
import com.pelrafen.an3.utils.ImageCache.SnapshotCache
import com.pelrafen.an3.utils.PlayMethod
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.RotationAngle
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.media_export.MediaExport
import com.pelrafen.an3.utils.rx.observeOnUiThread
import com.pelrafen.an3.utils.rx.rxBus.RxBus
import com.pelrafen.an3.utils.rxEvents.ShowCameraEvent
import com.pelrafen.an3.views.timeline.Timeline
import com.pelrafen.an3.views.timeline.TimelinePresenter

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import timber.log.Timber

import unnamed.CameraStateConsumer
import unnamed.DisposableFactory
import unnamed.StateConsumer

/**
 * imageResolutions is indexed by a resolution choice, and prefs.imageResolution stores such an
 * index, not a height.
 */
open class CameraPresenter constructor(
    val client: Client,
    val rxBus: RxBus,
    val cache: SnapshotCache,
    val prefs: Prefs,
    val db: IDb,
    val streamChooser: StreamChooserContract.Presenter,
    val analytics: Analytics,
    val imageResolutions: IntArray
) : PresenterBase<CameraContract.View>(), CameraContract.Presenter,
    StreamChooserContract.InteractionListener {

    /**
     * Assigned only by a successful init; attachView, start and the switchers read it, so init
     * must succeed first.
     */
    lateinit var camera: Camera
    private var ptzAvailable = false
    /**
     * init sets it to 3000 ms before the requested time, clamped at 0: time 10000 gives 7000, time
     * 2000 gives 0. stop refreshes it from the player's saved state.
     */
    var seekTime = 0L
    private var forceMjpeg = false
    /**
     * Created in attachView and replaced on every stream or play-method change; each replacement
     * stops the old player first.
     */
    lateinit var player: Player
    /**
     * Starts as the camera id and becomes the chosen live stream's id in onLiveStreamChosen.
     */
    private lateinit var mLiveSourceId: String
    /**
     * Days with archive records, filled by the calendar request in start and handed to the time
     * picker.
     */
    val timestamps: MutableList<Long> = mutableListOf()

    var playerState: Player.State? = Player.State.Live
    private val maxRetries = 3
    /**
     * Reset to maxRetries by onVideoStart and counted down by onVlcError.
     */
    var retriesLeft = maxRetries
    var timeline: Timeline.Presenter = TimelinePresenter(client = client, analytics = analytics)
    /**
     * Set from the stream chooser in attachView and replaced in onArchiveStreamChosen; the
     * timeline and the export bundles read it.
     */
    private var mArchiveStorageId = ""
    private var archiveCameraId = ""
    var streams: List<VideoStreamInfo> = emptyList()
    private var cameraIds: List<String> = emptyList()

    /**
     * Holds the pending retry timer from onVlcError so that stopVideo can cancel it.
     */
    private var restartDisposable: Disposable = DisposableFactory.empty()
    var cameraState: CameraState.State = CameraState.State.Online

    /**
     * The edit switch has two meanings. With telemetry it toggles PTZ. Without telemetry it
     * toggles dewarp, which changes the requested picture height.
     */
    private val editSwitcher = object : FeatureIndicator() {
        override fun setActivated(isActivated: Boolean) {
            super.setActivated(isActivated)
            if (client.telemetry().hasTelemetry(camera)) {
                if (isActivated) {
                    Timber.i("activate ptz")
                    view?.ptzPresenter()?.init(
                        camera = camera,
                        onSuccessAction = { view?.ptz()?.setActivated(true) },
                        onErrorAction = { view?.ptz()?.showError(it) }
                    )
                } else {
                    Timber.i("deactivate ptz")
                    view?.ptz()?.setActivated(false)
                    view?.ptzPresenter()?.free()
                }
            } else {
                // Below Android N, turning dewarp on forces MJPEG at resolution index 4. Turning
                // it off returns to H264 on the first live stream, which needs streams to be
                // non-empty.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    forceMjpeg = isActivated
                    if (isActivated) {
                        switchToMjpeg(4)
                        view?.showPlayMethodSwitchedMsg()
                    } else {
                        streamChooser.onPlayMethodChanged(PlayMethod.H264)
                        onLiveStreamChosen(0)
                    }
                }
                Timber.i("activateDewarp: $isActivated, method=${player.method()}")
                view?.dewarp()?.setActivated(isActivated)
                // Dewarp asks the player for a 4000-pixel height; without dewarp it asks for 720.
                val height = if (isActivated) 4000 else 720
                player.setDesiredHeight(height)
            }
        }
    }

    /**
     * Persists the choice in prefs, so start and each play call apply it again; errors are
     * ignored.
     */
    private val speakerSwitcher = object : FeatureIndicator() {
        override fun setActivated(isActivated: Boolean) {
            super.setActivated(isActivated)
            player.setSpeakerEnabled(isActivated)
            prefs.isSpeakerEnabled = isActivated
        }

        override fun showError(message: String) {
        }
    }

    private val micSwitcher: CameraContract.Switcher = object : FeatureIndicator() {
        override fun setActivated(isActivated: Boolean) {
            super.setActivated(isActivated)
            TODO("mic on/off")
        }

        override fun showError(message: String) {
            TODO("not implemented")
        }
    }

    /**
     * Registered on the timeline only in single-camera mode, in attachView.
     */
    private val timelineInteraction = object : Timeline.Interaction {
        override fun onPlayArchive(time: Long, speed: Int) {
            playArchive(time, speed)
        }

        override fun onPickTime(begin: Long, end: Long, time: Long) {
            // The chosen time is sent back to the timeline as if the user had clicked it.
            view?.pickTime(begin, end, time, timestamps) {
                timeline.clickToTime(it)
            }
        }

        override fun onStop() {
            stopVideo()
        }

        override fun onExportIntervalChanged(interval: TimeInterval) {
            view?.showExportInterval(interval)
        }

        override fun onPlayLive() {
            playLive()
        }

        override fun onSnapshot(time: Long) {
            player.snapshot(time)
            showArchiveState()
        }

        // The frame export uses the trimmed archive source id and the host-qualified storage id;
        // the export button is turned off once the export starts.
        override fun onExport(time: Long) {
            val data = Bundle().apply {
                putString("cameraId", archiveCameraId)
                putLong("begin", time)
                putString("type", MediaExport.Type.IMAGE.name)
                putString("format", MediaExport.FileFormat.jpg.name)
                putString("storage_id", StringUtils.withHosts(mArchiveStorageId))
            }
            view?.startExport(data)
            view?.export()?.setActivated(false)
        }

        // Same bundle as the frame export but with an end time, the VIDEO type and mp4 format.
        override fun onExport(interval: TimeInterval) {
            val data = Bundle().apply {
                putString("cameraId", archiveCameraId)
                putLong("begin", interval.begin)
                putLong("end", interval.end)
                putString("type", MediaExport.Type.VIDEO.name)
                putString("format", MediaExport.FileFormat.mp4.name)
                putString("storage_id", StringUtils.withHosts(mArchiveStorageId))
            }
            view?.startExport(data)
            view?.export()?.setActivated(false)
        }
    }

    /**
     * With no view attached, isMulticam is false, so the presenter counts as single-camera.
     */
    private val isSingleCamera: Boolean get() {
        return !isMulticam
    }

    val isMulticam: Boolean get() {
        val parent = view ?: return false
        return parent.isMulticam()
    }

    /**
     * Uses MJPEG when dewarp forced it, when the type is not H26x or is UNKNOWN, or when the view
     * allows only MJPEG. attachView passes UNKNOWN, so the first player is always MJPEG.
     */
    private fun createPlayer(streamType: Statistic.StreamType, resolution: Int = -1): Player {
        val useMjpeg = forceMjpeg ||
                !streamType.isH26x() ||
                Statistic.StreamType.UNKNOWN == streamType ||
                PlayMethod.MJPEG == view?.getAllowedPlayingMethod()

        // A resolution of -1 means the index stored in prefs. An index outside imageResolutions
        // falls back to a height of 480.
        val res = resolution.takeIf { it > -1 } ?: prefs.imageResolution
        return (if (useMjpeg) {
            PlayerMJPEG(client, view!!, camera, cache)
        } else {
            PlayerVLC(client, view!!, camera, cache)
        }).apply {
            // Non-positive times are dropped so the timeline is never moved to zero.
            timeUpdatedListener = { time -> if (time > 0) timeline.setTime(time) }
            setDesiredHeight(imageResolutions.getOrElse(res) { 480 })
            streamChooser.onPlayMethodChanged(if (useMjpeg) PlayMethod.MJPEG else PlayMethod.H264)
        }
    }

    /**
     * Calls player.destroy, so it relies on attachView having created a player.
     */
    override fun detachView() {
        timeline.detachView()
        view?.ptzPresenter()?.detachView()
        view?.eventsPresenter()?.detachView()
        player.destroy()
        super.detachView()
    }

    /**
     * Returns a new indicator on each call; nothing else keeps its state.
     */
    override fun archive(): CameraContract.Switcher = FeatureIndicator()

    override fun edit(): CameraContract.Switcher = editSwitcher

    /**
     * Unlike the timeline export, it uses the untrimmed camera id and the timeline's current time.
     */
    override fun exportSnapshot() {
        val data = Bundle().apply {
            putString("cameraId", camera.id)
            putLong("begin", timeline.currentTime())
            putString("type", MediaExport.Type.IMAGE.name)
            putString("format", MediaExport.FileFormat.jpg.name)
            putString("storage_id", StringUtils.withHosts(mArchiveStorageId))
        }
        view?.startExport(data)
    }

    /**
     * && binds tighter than ||, so the chooser shows for any MJPEG player, or for H264 only when
     * the camera has more than one archive.
     */
    private fun showArchiveState() {
        streamChooser.onCameraStateChanged(CameraViewState.Archive)
        val showStreamChooser = player.method() == PlayMethod.MJPEG ||
                player.method() == PlayMethod.H264 && camera.archives.size > 1
        view?.setStreamChooserVisible(showStreamChooser)
        view?.archive()?.setActivated(true)
    }

    /**
     * Does nothing if the player is already MJPEG. The state is read before stop so the new player
     * resumes where the old one stopped.
     */
    private fun switchToMjpeg(resolution: Int) {
        if (player.method() == PlayMethod.MJPEG) return
        Timber.i("Switch playback to MJPEG")
        val state = player.state
        player.stop()
        player = createPlayer(Statistic.StreamType.MJPEG, resolution)
        player.restoreState(state)
    }

    override fun getId(): String {
        return camera.id
    }

    override fun getStreamChoserPresenter(): StreamChooserContract.Presenter {
        return streamChooser
    }

    override fun getTimelinePresenter(): Timeline.Presenter {
        return timeline
    }

    /**
     * Returns false if the camera lookup throws, leaving camera unset; the caller must not attach
     * the view after a false result.
     */
    final override fun init(
        cameraId: String,
        time: Long,
        cameraIdsList_: List<String>,
        playerState: Player.State
    ): Boolean {
        try {
            this.camera = client.configuration().cameraById(cameraId).blockingGet()
        } catch (e: Exception) {
            return false
        }
        streamChooser.init(client.server.id, camera)
        mLiveSourceId = camera.id
        this.seekTime = (time - 3000).coerceAtLeast(0)
        this.cameraIds = cameraIdsList_
        this.playerState = playerState
        this.ptzAvailable = client.telemetry().hasTelemetry(camera)
        return true
    }

    override fun mic(): CameraContract.Switcher {
        return micSwitcher
    }

    /**
     * Empty archive lists and negative positions are ignored. The play method comes from the live
     * stream whose id equals the trimmed archive id, and H264 is assumed when none matches.
     */
    override fun onArchiveStreamChosen(position: Int) {
        if (camera.archives.isEmpty() || position < 0) return

        val archive = camera.archives[position]
        val isH26x = streams.find { it.id == StringUtils.trimHosts(archive.id) }
            ?.stat?.getStreamType()?.isH26x() ?: true

        val playMethod = if (isH26x) PlayMethod.H264 else PlayMethod.MJPEG
            mArchiveStorageId = archive.storage
            archiveCameraId = StringUtils.trimHosts(archive.id)
            Timber.i("onArchiveStreamChosen: ${mArchiveStorageId}")

        val streamType = if (playMethod == PlayMethod.MJPEG) {
            Statistic.StreamType.MJPEG
        } else {
            Statistic.StreamType.H264
        }

        player.stop()
        player = createPlayer(streamType)
        player.setVideoSourceIds(
            liveSourceId = mLiveSourceId,
            archSourceId = archiveCameraId,
            archStorageId = mArchiveStorageId
        )
        timeline.setStorageId(
            sourceId = archiveCameraId,
            storageId = mArchiveStorageId
        )
        view?.archive()?.setActivated(true)
    }

    /**
     * The position must index streams, or the lookup throws. After the player is rebuilt, the
     * timeline returns to live and restarts playback.
     */
    override fun onLiveStreamChosen(position: Int) {
        val liveStream = streams[position]
        mLiveSourceId = liveStream.id
        Timber.i("onLiveStreamChosen: $mLiveSourceId")

        player.stop()
        player = createPlayer(liveStream.stat.getStreamType())
        player.setVideoSourceIds(
            liveSourceId = mLiveSourceId,
            archSourceId = archiveCameraId,
            archStorageId = mArchiveStorageId
        )
        timeline.switchToLive()
        timeline.playbackStart()

        view?.archive()?.setActivated(false)
    }

    /**
     * The position indexes imageResolutions. switchToMjpeg(-1) builds the player at the prefs
     * resolution, and setDesiredHeight then applies the chosen height.
     */
    override fun onResolutionChosen(position: Int) {
        val resolution = imageResolutions[position]
        Timber.i("onResolutionChosen: $resolution ")
        switchToMjpeg(-1)
        player.setDesiredHeight(resolution)
    }

    override fun onVideoStart() {
        player.onVideoStart()
        retriesLeft = maxRetries
    }

    /**
     * With maxRetries of 3, the first two errors leave 2 and then 1 retries and schedule a restart
     * in 3 seconds. The third error reaches 0, switches to MJPEG and restarts at once. Until
     * onVideoStart resets the count, every later error goes down the MJPEG branch.
     */
    override fun onVlcError(code: Int, message: String?) {
        player.stop()
        if (--retriesLeft > 0) {
            restartDisposable = Single.timer(3, TimeUnit.SECONDS)
                .observeOnUiThread()
                .subscribe({
                    timeline.playbackStart()
                }, {
                })
                .autodispose()
        } else {
            switchToMjpeg(-1)
            Timber.w("Restart playback")
            timeline.playbackStart()
        }
    }

    override fun onVlcTime(time: Long) {
        if (time > 0) timeline.setTime(time)
    }

    override fun playArchive(time: Long, speed: Int) {
        // Audio plays only for a single camera and only when the speaker preference is on.
        player.setSpeakerEnabled(isSingleCamera && prefs.isSpeakerEnabled)
        player.playArchive(time, speed)
        showArchiveState()
    }

    override fun playLive() {
        val state = CameraViewState.Live
        player.setSpeakerEnabled(isSingleCamera && prefs.isSpeakerEnabled)
        player.playLive()
        streamChooser.onCameraStateChanged(state)
        // The live chooser counts live streams where the archive state counts archives.
        val showStreamChooser = player.method() == PlayMethod.MJPEG ||
                player.method() == PlayMethod.H264 && streams.size > 1
        view?.setStreamChooserVisible(showStreamChooser)
        view?.archive()?.setActivated(false)
    }

    /**
     * Wraps around: with ids [a, b, c], a going backward gives c and c going forward gives a. A
     * direction of zero posts the same camera again. A camera missing from the list posts nothing.
     */
    override fun scrollCamera(direction: Float) {
        if (cameraIds.size < 2) return
        val index = cameraIds.indexOf(camera.id)
        val newIndex = when {
            direction < 0 -> {
                if (index > 0) index - 1 else cameraIds.lastIndex
            }

            direction > 0 -> {
                if (index < cameraIds.lastIndex) index + 1 else 0
            }

            else -> index
        }

        if (index >= 0) {
            rxBus.post(
                ShowCameraEvent(
                cameraId = cameraIds[newIndex],
                cameraIdsList = cameraIds,
                playerStateBundle = player.state
            ))
        }
    }

    override fun setArchiveUpdatingEnabled(isEnabled: Boolean) {
        timeline.setArchiveUpdatingEnabled(isEnabled)
    }

    /**
     * The return inside apply exits setRotation, so an unchanged angle writes nothing and leaves
     * the player alone.
     */
    override fun setRotation(rotationAngle: RotationAngle) {
        val settings = db.getServerSetting(client.server.id).apply {
            getCameraSetting(camera.id).let {
                if (it.rotationAngle == rotationAngle.value) {
                    return
                }
                it.rotationAngle = rotationAngle.value
                putCameraSetting(it)
            }
        }
        db.putServerSetting(settings)
        // The VLC player is stopped around the view re-initialisation and then resumes from its
        // saved state; other players only need the view rebuilt.
        if (player is PlayerVLC) {
            val playerState = player.state
            player.stop()
            view?.initVlc(rotationAngle)
            player.snapshot()
            player.restoreState(playerState)
        } else {
            view?.initVlc(rotationAngle)
        }
    }

    override fun showFloatingWindow() {
        view?.showFloatingWindow(camera)
    }

    override fun speaker(): CameraContract.Switcher {
        return speakerSwitcher
    }

    override fun start() {
        super.start()
        view?.speaker()?.setActivated(prefs.isSpeakerEnabled)
        view?.setFpsVisible(prefs.showFps)

        // A camera missing from the state map counts as Online. Only states that differ from
        // cameraState pass, and they must hold for 2 seconds before the consumer sees them.
        if (client.cameraState().isPresent) {
            client.cameraState().get().observeChanges()
                .map { element -> element[camera.id] ?: CameraState.State.Online }
                .filter { state -> state != cameraState }
                .debounce(2, TimeUnit.SECONDS)
                .observeOnUiThread()
                .subscribe(CameraStateConsumer(this, 3), {
                    Timber.w(it, "can't observe camera state")
                })
                .autodispose()
        }

        view?.dewarp()?.setVisible(!ptzAvailable)
        view?.ptz()?.setVisible(ptzAvailable)
        view?.geo()?.setVisible(camera.location.validate())
        view?.plan()?.setVisible( false)
        view?.mic()?.setVisible(client.audio(camera.id).speaker().isPresent)
        view?.speaker()?.setVisible(client.audio(camera.id).microphone().isPresent)
        player.snapshot()
        timeline.start()
        // Streams are sorted by id and collected into one list; an empty list is filtered out, so
        // the consumer never gets one.
        client.configuration()
            .streams(camera.id)
                .sorted { first, second -> first.id.compareTo(second.id) }
            .toList()
            .filter { it.isNotEmpty() }
            .observeOnUiThread()
            .subscribe(StateConsumer(this, 3)) {
                Timber.w("can't find live streams ${it.message}")
            }.autodispose()

        if (isSingleCamera) {
            // days that have archive records, offered by the time picker
            client.archive()
                .calendar(
                    camId = archiveCameraId,
                    storageId = StringUtils.withHosts(mArchiveStorageId)
                )
                .subscribe({ days ->
                    timestamps.clear()
                    timestamps.addAll(days)
                }){
                    Timber.w("can't load archive intervals: ${it.message}")
                }
        }

        if (prefs.isEventsInOnecamEnabled) view?.eventsPresenter()?.start()
        view?.export()?.setVisible(client.mediaExport().isPresent)
        if (isSingleCamera) streamChooser.setInteractionListener(this)
    }

    /**
     * The saved state must hold a "playerState" entry with a valid Player.State name; a missing
     * entry throws at !!.
     */
    override fun stop() {
        super.stop()
        val state = player.state
        playerState = Player.State.valueOf(state.getString("playerState")!!)
        seekTime = state.getLong("time")
        player.stop()
        timeline.stop()
        view?.ptzPresenter()?.stop()
        view?.eventsPresenter()?.stop()
        setArchiveUpdatingEnabled(false)
    }

    /**
     * Also cancels any restart still pending from onVlcError.
     */
    override fun stopVideo() {
        player.stop()
        showArchiveState()
        restartDisposable.dispose()
    }

    /**
     * The rotation setting falls back to ANGLE_0 when no angle matches. The archive source comes
     * from the chooser's current archive, or else the camera id with an empty storage id.
     */
    override fun attachView(mvpView: CameraContract.View) {
        super.attachView(mvpView)
        view?.setCameraName(camera.name)

        val serverId = client.server.id
        val rotationAngle = db.getServerSetting(serverId).getCameraSetting(camera.id)
            .let { cameraSetting ->
                RotationAngle.values()
                    .find { it.value == cameraSetting.rotationAngle } ?: RotationAngle.ANGLE_0
            }
        view?.initVlc(rotationAngle)
        player = createPlayer(Statistic.StreamType.UNKNOWN)
        timeline.attachView(mvpView.getTimeline())
        if (isSingleCamera) {
            val archiveIds = streamChooser.getCurrentArchive()
            archiveCameraId = StringUtils.trimHosts(archiveIds?.id ?: camera.id)
            mArchiveStorageId = StringUtils.trimHosts(archiveIds?.storage ?: "")
            timeline.init(
                sourceId = archiveCameraId,
                storageId = mArchiveStorageId
            )
            timeline.setCallback(timelineInteraction)
        }
    }
}
