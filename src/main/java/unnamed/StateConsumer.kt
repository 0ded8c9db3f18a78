/*
 * One RxJava consumer holds four state handlers, chosen by kind. Kind 0 stores a camera state,
 * kind 1 shows a player's last frame while it waits, kind 2 opens an NFC scan dialog from the face
 * scanner, and any other kind applies loaded video streams to a camera presenter. That last path
 * picks live or archive playback from the multicam flag, server kind, player state and stored
 * settings, then clears seekTime and playerState.
 */
package unnamed

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.pelrafen.app.R
import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration
import com.pelrafen.an3.media.players.Player
import com.pelrafen.an3.media.players.PlayerBase
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.model.VideoStreamInfo
import com.pelrafen.an3.model.axxonnext.CameraState
import com.pelrafen.an3.screens.face_scanner.FaceScannerFragment
import com.pelrafen.an3.screens.onecam.CameraContract
import com.pelrafen.an3.screens.onecam.CameraPresenter
import io.reactivex.rxjava3.functions.Consumer

class StateConsumer(@JvmField val obj: Any, @JvmField val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                // The first element of the pair becomes the map key, and the second, which may be
                // null, becomes the stored state.
                val pair = value as Pair<*, *>
                (obj as AxxonNextConfiguration.CameraStateProvider).cameraStates[pair.first as String] = pair.second as CameraState.State?
            }
            1 -> {
                (obj as PlayerBase).view.showImage(obj.lastFrame.bitmap, true)
                obj.showCachedSnapshotInfo(obj.lastFrame.bitmap)
                obj.view.setWaiterVisibility(true)
            }
            2 -> {
                val dialog = MaterialDialog((obj as FaceScannerFragment).requireContext()).customView(R.layout.lay_nfc_scanner, null, false, true, false, false).negativeButton(android.R.string.cancel).onDismiss(FaceScannerDialogCallback(obj))
                // The preview is stopped before the NFC reader starts. The dialog is built first
                // because the scan callback needs it.
                obj.stopCameraPreview()
                obj.nfcReader.start(obj.requireActivity(), NfcScanCallback(dialog, obj))
                dialog.show()
            }
            else -> {
                val streams = value as List<VideoStreamInfo>
                (obj as CameraPresenter).streams = streams
                obj.streamChooser.setLiveStreams(streams)
                // In multicam mode the first live stream is always used, and playback starts only
                // if the view asks for live.
                if (obj.isMulticam) {
                    obj.onLiveStreamChosen(0)
                    if (obj.view != null) {
                        (obj.view as CameraContract.View).archive()
                            ?.setActivated(obj.camera.archives.isNotEmpty())
                    }
                    if (obj.view != null && (obj.view as CameraContract.View).isStartLive())
                        obj.playLive()
                } else {
                    var archiveStream = false
                    // Any other server kind stays on live streams in this branch.
                    when (obj.client.server.kind) {
                        // Archive mode needs at least one archive.
                        ServerKind.AxxonNext -> archiveStream = obj.camera.archives.isNotEmpty()
                        else -> {}
                    }
                    // A null playerState, as left by the previous run, also counts as not live.
                    if (Player.State.Live != obj.playerState && archiveStream) {
                        var i = 0
                        val archivesIter = obj.camera.archives.iterator()
                        // Finds the index of the first default archive, or -1 if there is none.
                        // For example, archives [a, b default] give 1, and no default falls back
                        // to 0.
                        while (true) {
                            if (!archivesIter.hasNext()) {
                                i = -1
                                break
                            } else if (archivesIter.next().isDefault) break
                            i++
                        }
                        obj.onArchiveStreamChosen(if (i != -1) i else 0)
                        // From Stopped, the timeline is switched and stopped before it seeks. From
                        // Archive, it seeks first, then switches and restarts playback.
                        if (Player.State.Stopped == obj.playerState) {
                            obj.timeline.switchToArchive()
                            obj.timeline.playbackStop()
                            if (obj.seekTime != 0L) {
                                obj.timeline.clickToTime(obj.seekTime)
                            }
                        } else if (Player.State.Archive == obj.playerState) {
                            if (obj.seekTime != 0L) {
                                obj.timeline.clickToTime(obj.seekTime)
                            }
                            obj.timeline.switchToArchive()
                            obj.timeline.playbackStart()
                        }
                    } else {
                        // The live stream id saved for this server and camera is matched against
                        // the loaded streams.
                        val liveStreamId = obj.db.getServerSetting(obj.client.server.id.toLong()).getCameraSetting(obj.camera.id).liveStreamId
                        var streamIndex = -1
                        for (i in obj.streams.indices) {
                            if (obj.streams[i].id == liveStreamId) {
                                streamIndex = i
                                break
                            }
                        }
                        if (streamIndex < 0) {
                            // With no match, preferredStream 0 picks the first stream and any
                            // other value picks the last. For example, three streams with
                            // preferredStream 1 give index 2.
                            streamIndex = if (obj.prefs.preferredStream == 0) 0 else obj.streams.lastIndex
                        }
                        obj.onLiveStreamChosen(streamIndex)
                        if (obj.view != null)
                            (obj.view as CameraContract.View).archive()?.setActivated(false)
                    }
                    // Both are reset so that the next stream list does not reuse this seek time or
                    // state.
                    obj.seekTime = 0L
                    obj.playerState = null
                }
            }
        }
    }
}
