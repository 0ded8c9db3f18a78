/*
 * Defines the contract for the stream chooser screen. The view shows toggles, titles and a list.
 * The presenter both drives the view and supplies the list's rows to the adapter. A listener
 * receives the positions the user picks, and ListItem describes one row.
 */
package com.pelrafen.an3.screens.stream_chooser

import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.VideoStreamInfo
import com.pelrafen.an3.model.axxonnext.CameraList
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView
import com.pelrafen.an3.screens.IModalView
import com.pelrafen.an3.utils.CameraViewState
import com.pelrafen.an3.utils.PlayMethod
import com.pelrafen.an3.viewholders.IAdapterDelegate

interface StreamChooserContract {

	/**
	 * Receives the position of the chosen live stream, archive stream or resolution.
	 */
	interface InteractionListener {
		fun onLiveStreamChosen(position: Int)
		fun onArchiveStreamChosen(position: Int)
		fun onResolutionChosen(position: Int)
	}

	interface View : MvpView, IModalView {
		fun getResolutionNames(): List<String>
		fun setLiveEnabled()
		fun setAdapter(adapter: StreamChooserAdapter?)
		fun setArchiveEnabled()
		fun setCurrentPlayMethod(method: PlayMethod)
		fun setSelectedState(selection: CameraViewState)
		fun setH264Alias(name: String)
	}

	/**
	 * Extending IAdapterDelegate lets the presenter itself be the adapter's source of row count,
	 * items and clicks.
	 */
	interface Presenter : MvpPresenter<View>, IAdapterDelegate<ListItem> {
		fun init(serverId: Long, camera: Camera)
		fun setInteractionListener(listener: InteractionListener?)
		fun onCameraStateChanged(state: CameraViewState)
		fun setLiveStreams(streamInfos: List<VideoStreamInfo> )
		fun onPlayMethodChanged(method: PlayMethod)
		fun getCurrentArchive(): CameraList.StreamIdContainer?
	}

	/**
	 * With all defaults this is an untitled row with no markers. The adapter shows a blank title
	 * as the no-name text.
	 */
	data class ListItem(
		val title: String = "",
		val subtitle: String = "",
		val default: Boolean = false,
		val embedded : Boolean = false
	)
}
