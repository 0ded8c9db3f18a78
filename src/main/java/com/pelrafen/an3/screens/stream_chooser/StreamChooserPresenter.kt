/*
 * Presenter for a per-camera chooser list that offers MJPEG resolutions, validated live H.264
 * streams or archive sources, depending on server kind, live/archive state and play method. init
 * loads the server and camera settings from the database and setLiveStreams supplies stream info;
 * start must follow both, because it binds the adapter, reads resolution names from the view and
 * computes the selected row. The derived situation drives the item count, the item content, the
 * selection and click handling. So a change of play method or view state recomputes the selection,
 * and a click stores the choice, notifies the listener and closes the view.
 */
package com.pelrafen.an3.screens.stream_chooser

import android.graphics.Point

import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.model.ServerSetting
import com.pelrafen.an3.model.VideoStreamInfo
import com.pelrafen.an3.model.axxonnext.CameraList
import com.pelrafen.an3.model.axxonnext.Statistic
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.Analytics
import com.pelrafen.an3.utils.CameraViewState
import com.pelrafen.an3.utils.PlayMethod
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.StringUtils
import com.pelrafen.an3.utils.db.IDb

import timber.log.Timber

class StreamChooserPresenter(
    val prefs: Prefs,
    val db: IDb,
    val analytics: Analytics,
) : PresenterBase<StreamChooserContract.View>(), StreamChooserContract.Presenter {

    /**
     * Built once with this presenter and kept across attach and detach; detachView only removes it
     * from the view.
     */
    private val adapter: StreamChooserAdapter = StreamChooserAdapter(this)
    private var interactionListener: StreamChooserContract.InteractionListener? = null
    private var viewState = CameraViewState.Live
    private var playMethod = PlayMethod.MJPEG
    private var resolutionNames = emptyList<String>()
    private var liveStreams = emptyList<VideoStreamInfo>()
    private var archiveStreams = emptyList<CameraList.StreamIdContainer>()

    /**
     * Recomputed on every access, so its positions differ from those of liveStreams whenever some
     * statistic fails validation; onItemClick maps back with indexOf.
     */
    private val validLiveStreams: List<VideoStreamInfo>
        get() = liveStreams.filter { it.stat.validate() }

    private var cameraId = ""
    private var serverKind = ServerKind.Unknown
    private var serverSetting = ServerSetting()
    private var cameraSetting = ServerSetting.CameraSetting()

    /**
     * For example, an AxxonNext camera in archive state with one archive under MJPEG gives
     * MJPEG_RESOLUTIONS, but with two archives it gives ARCHIVE_STREAMS even under MJPEG.
     * Intellect with H264 hides the list, other AxxonNext view states hide it, and any other
     * server kind shows resolutions.
     */
    private val situation: Situation
        get() = when (serverKind) {
            ServerKind.AxxonNext -> when (viewState) {
                CameraViewState.Live -> when (playMethod) {
                    PlayMethod.MJPEG -> Situation.MJPEG_RESOLUTIONS
                    PlayMethod.H264 -> Situation.LIVE_H264
                }
                CameraViewState.Archive -> if (archiveStreams.size <= 1 && playMethod == PlayMethod.MJPEG) {
                    Situation.MJPEG_RESOLUTIONS
                } else {
                    Situation.ARCHIVE_STREAMS
                }
                else -> Situation.HIDE
            }
            ServerKind.Intellect -> when (playMethod) {
                PlayMethod.MJPEG -> Situation.MJPEG_RESOLUTIONS
                PlayMethod.H264 -> Situation.HIDE
            }
            else -> Situation.MJPEG_RESOLUTIONS
        }

    /**
     * The result is an index into whichever list the current situation shows, so it must be
     * recomputed whenever situation can change.
     */
    private val selectedIndex: Int
        get() = when (situation) {
            Situation.MJPEG_RESOLUTIONS -> {
                prefs.imageResolution
            }
            Situation.LIVE_H264 -> {
                val selectedIndex = validLiveStreams.map { it.id }.indexOf(cameraSetting.liveStreamId)

                // When the saved stream id is not among the valid streams, a nonzero
                // preferredStream picks the last one. With three valid streams that gives 2; with
                // none, lastIndex is -1.
                if (selectedIndex == -1) {
                    if (prefs.preferredStream != 0) {
                        validLiveStreams.lastIndex
                    } else {
                        0
                    }
                } else {
                    selectedIndex
                }
            }
            Situation.ARCHIVE_STREAMS -> {
                val ids = archiveStreams.map { it.storage }
                var selectedIndex = ids.indexOf(cameraSetting.storageId)
                // Falls back first to the saved storage, then to the first default archive, then
                // to row 0.
                if (selectedIndex == -1) {
                    // Get Default stream index
                    selectedIndex = archiveStreams.map { it.isDefault }.indexOf(true)
                }
                if (selectedIndex == -1) {
                    0
                } else {
                    selectedIndex
                }
            }
            Situation.HIDE -> {
                0
            }
        }

    /**
     * A statistic of height 720 and fps 25.9 gives "720p 25fps" plus the readable bitrate, since
     * toInt truncates. A null statistic gives an empty string.
     */
    private fun formatStatistic(statistic: Statistic?): String {
        return statistic?.let {
            "${it.height}p ${it.fps.toInt()}fps ${StringUtils.readableFileSize(it.bitrate)}/s"
        }.orEmpty()
    }

    override fun init(serverId: Long, camera: Camera) {
        cameraId = camera.id
        archiveStreams = camera.archives
        serverSetting = db.getServerSetting(serverId)
        serverKind = db.getServerById(serverId).kind
        // cameraSetting is taken from serverSetting, and the click handlers write it back with
        // putCameraSetting before saving serverSetting.
        cameraSetting = serverSetting.getCameraSetting(cameraId)
        Timber.d("init. cameraId: $cameraId, archiveStreams: $archiveStreams")
    }

    override fun detachView() {
        // Unhooks the adapter before the base class drops the view.
        view?.setAdapter(null)
        super.detachView()
    }

    override fun setInteractionListener(listener: StreamChooserContract.InteractionListener?) {
        this.interactionListener = listener
    }

    override fun setLiveStreams(streamInfos: List<VideoStreamInfo>) {
        Timber.d("setLiveStreams $streamInfos")
        liveStreams = streamInfos
    }

    override fun start() {
        super.start()
        if (liveStreams.isNotEmpty()) {
            // Only the first live stream's type decides whether the H.26x alias is shown.
            val streamType = liveStreams.first().stat.getStreamType()
            if (streamType.isH26x()) {
                streamType.name.let {
                    view?.setH264Alias(it)
                }
            }
        }
        if (archiveStreams.isNotEmpty()) {
            view?.setArchiveEnabled()
        }
        view?.setAdapter(adapter)
        // Set camera view state
        view?.setSelectedState(viewState)
        // Set resolution list
        resolutionNames = view?.getResolutionNames()!!
        // Set selected index
        adapter.selectedItemPosition = selectedIndex
        adapter.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return when (situation) {
            Situation.MJPEG_RESOLUTIONS -> resolutionNames.size
            // Only live streams whose statistic validates are counted, and getItem and onItemClick
            // index the same filtered list.
            Situation.LIVE_H264 -> validLiveStreams.size
            Situation.ARCHIVE_STREAMS -> archiveStreams.size
            Situation.HIDE -> 0
        }
    }

    override fun getItem(position: Int): StreamChooserContract.ListItem {
        return when (situation) {
            Situation.MJPEG_RESOLUTIONS -> {
                StreamChooserContract.ListItem(resolutionNames[position], "", false, false)
            }
            Situation.LIVE_H264 -> {
                val stream = validLiveStreams[position]
                val streamStatistic = formatStatistic(stream.stat)
                StreamChooserContract.ListItem(streamStatistic, "", false, false)
            }
            Situation.ARCHIVE_STREAMS -> {
                val archive = archiveStreams[position]
                val archiveText = archive.storageDisplayName

                // The archive and live stream are paired when either id contains the other. The
                // first match's statistics become the secondary text, and no match leaves it
                // empty.
                val liveStream = liveStreams.firstOrNull { liveStream ->
                    archive.id.contains(liveStream.id) || liveStream.id.contains(archive.id)
                }
                val streamStatistic = formatStatistic(liveStream?.stat)
                // The default and embedded flags are passed only for archive rows.
                StreamChooserContract.ListItem(archiveText, streamStatistic, archive.isDefault, archive.isEmbedded)
            }
            Situation.HIDE -> {
                StreamChooserContract.ListItem()
            }
        }
    }

    override fun onPlayMethodChanged(method: PlayMethod) {
        Timber.d("onPlayMethodChanged $method")
        playMethod = method
        // A new play method can switch the situation, for example from resolutions to live
        // streams, so the selected row is recomputed.
        adapter.selectedItemPosition = selectedIndex
        adapter.notifyDataSetChanged()
    }

    override fun onCameraStateChanged(state: CameraViewState) {
        Timber.d("onCameraStateChanged $state")
        viewState = state
        // Switching between live and archive can change both the list and its selected row.
        adapter.selectedItemPosition = selectedIndex
        adapter.notifyDataSetChanged()
    }

    override fun isItemSelected(item: StreamChooserContract.ListItem): Boolean {
        // Selection is tracked through adapter.selectedItemPosition rather than per item.
        return false
    }

    override fun onItemClick(position: Int, center: Point?) {
        Timber.d("onItemClick: $position")

        // The highlight is updated before the choice is stored, and position indexes the list of
        // the current situation.
        adapter.selectedItemPosition = position
        adapter.notifyDataSetChanged()

        when (situation) {
            Situation.MJPEG_RESOLUTIONS -> {
                analytics.uiAction(this, "resolution chosen: #$position")
                interactionListener?.onResolutionChosen(position)
                prefs.imageResolution = position
            }
            Situation.LIVE_H264 -> {
                analytics.uiAction(this, "live stream chosen: #$position")
                val stream = validLiveStreams[position]
                cameraSetting.liveStreamId = stream.id
                serverSetting.putCameraSetting(cameraSetting)
                db.putServerSetting(serverSetting)
                // The listener gets the position in the unfiltered list. With liveStreams [a
                // (invalid), b, c], clicking row 1 selects c and reports 2.
                interactionListener?.onLiveStreamChosen(liveStreams.indexOf(stream))
            }
            Situation.ARCHIVE_STREAMS -> {
                analytics.uiAction(this, "archive source chosen: #$position")
                val archive = archiveStreams[position]
                cameraSetting.storageId = archive.storage
                serverSetting.putCameraSetting(cameraSetting)
                db.putServerSetting(serverSetting)
                // The archive index passes through unchanged, since archive rows are not filtered.
                interactionListener?.onArchiveStreamChosen(position)
            }
            else -> {}
        }

        // The view is closed even in HIDE, where nothing is stored.
        view?.close()
    }

    override fun onItemLongClick(position: Int) {
        // Nothing.
    }

    override fun getCurrentArchive(): CameraList.StreamIdContainer? {
            // Returns the first archive that is default while no storage is saved, or whose
            // host-trimmed id matches the camera id except for the last character and whose
            // storage matches the saved one. When only one archive exists, that archive is
            // returned; an empty list gives null.
            return archiveStreams.firstOrNull { archive ->
                val isArchivePlayedNow =
                    cameraSetting.cameraId.dropLast(1) == com.pelrafen.an3.api.util.StringUtils.trimHosts(archive.id).dropLast(1) &&
                    cameraSetting.storageId == archive.storage

                val isArchiveSelected =
                    cameraSetting.storageId.isEmpty() && archive.isDefault ||
                    isArchivePlayedNow ||
                    archiveStreams.size == 1
                return@firstOrNull isArchiveSelected
            }
        }

    /**
     * Each value selects which list getItemCount, getItem, selectedIndex and onItemClick work on;
     * HIDE shows no rows.
     */
    enum class Situation {
        MJPEG_RESOLUTIONS,
        LIVE_H264,
        ARCHIVE_STREAMS,
        HIDE
    }
}
