/*
 * Dialog that implements the stream chooser view. The presenter comes from Kodein and is handed to
 * the base class when the dialog is created. Two toggle layouts select camera state and play
 * method. BiMaps translate between toggle ids and the values they stand for in both directions.
 * The presenter then pushes the adapter, play method, H264 label and selected state through the
 * overridden setters.
 */
package com.pelrafen.an3.screens.stream_chooser

import android.app.Dialog
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.pelrafen.app.R
import com.pelrafen.an3.api.util.MapUtils
import com.pelrafen.an3.screens.BaseDialogFragment
import com.pelrafen.an3.utils.CameraViewState
import com.pelrafen.an3.utils.PlayMethod
import com.pelrafen.an3.utils.ViewUtils
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.utils.tutorial.Tutorial
import com.google.common.collect.BiMap
import com.google.common.collect.HashBiMap
import com.savvyapps.togglebuttonlayout.Toggle
import com.savvyapps.togglebuttonlayout.ToggleButtonLayout
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class StreamChooserDialog : BaseDialogFragment(R.layout.fragment_stream_shooser), StreamChooserContract.View {

	companion object {
		/**
		 * The optional center point is stored in the fragment arguments under "center", so it is
		 * kept if the fragment is recreated.
		 */
		fun create(center: Point?): BaseDialogFragment {
			val dialog = StreamChooserDialog()
			val bundle = Bundle()
			bundle.putParcelable("center", center)
			dialog.arguments = bundle
			return dialog
		}
	}

	override val kodein by closestKodein()
	private val presenter: StreamChooserContract.Presenter by instance()
	/**
	 * These lazy lookups call requireView(), so they may only be touched while the view exists.
	 * The first lookup is cached.
	 */
	private val rvItems: RecyclerView by lazy { requireView().findViewById(com.patronuslabs.surlytics.R.id.rvItems) }
	private val tbCameraState: ToggleButtonLayout by lazy { requireView().findViewById(R.id.tbCameraState) }
	private val tbPlayingMethod: ToggleButtonLayout by lazy { requireView().findViewById(R.id.tbPlayingMethod) }
	private val btnHelp: ImageButton by lazy { requireView().findViewById(R.id.btnHelp) }
	private val tvTitle: TextView by lazy { requireView().findViewById(com.patronuslabs.surlytics.R.id.tvTitle) }
	private val tvSubtitle: TextView by lazy { requireView().findViewById(R.id.tvSubtitle) }
	/**
	 * Read forward to go from toggle id to value, and through inverse() to go from value to toggle
	 * id. The sizes given match the entries added in init.
	 */
	private val cameraStateIds: BiMap<Int, CameraViewState> = HashBiMap.create(3)
	private val playMethodIds: BiMap<Int, PlayMethod> = HashBiMap.create(2)
	/**
	 * Toggle ids for the play method layout, also used as keys in playMethodIds.
	 */
	private val mjpegId = 1
	private val h264Id = 2
	private fun getPlayingMethodToggle() = tbPlayingMethod

	init {
		// toggle ids mapped to the states and play methods they select
		cameraStateIds[0] = CameraViewState.Undefined
		cameraStateIds[R.id.menu_live] = CameraViewState.Live
		cameraStateIds[R.id.menu_archive] = CameraViewState.Archive

		playMethodIds[mjpegId] = PlayMethod.MJPEG
		playMethodIds[h264Id] = PlayMethod.H264
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		// The injected presenter is handed over before the base dialog is built.
		setPresenter(presenter)
		return super.onCreateDialog(savedInstanceState)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		getPlayingMethodToggle().visibility = View.VISIBLE
		// Only the MJPEG toggle is added here; the H264 toggle appears once setH264Alias supplies
		// its label.
		val mjpegToggle = Toggle(mjpegId, null, "mjpeg")
		getPlayingMethodToggle().addToggle(mjpegToggle)
		btnHelp.onClick {
			// The streams tutorial preference is set before the tutorial is shown for this dialog.
			prefs.tutorShowStreams = true
			Tutorial.show(this)
		}
		// The card takes the theme's colorBackground.
		val cardColor = ViewUtils.getThemeColorByAttr(requireActivity(), android.R.attr.colorBackground)
		requireView().findViewById<CardView>(R.id.rootView).setCardBackgroundColor(cardColor)
	}

	override fun setAdapter(adapter: StreamChooserAdapter?) {
		rvItems.adapter = adapter
	}

	override fun getResolutionNames(): List<String> =
		resources.getStringArray(R.array.resolution_names).asList()

	override fun setLiveEnabled() { }

	/**
	 * Enabling archive only reveals the camera state toggles.
	 */
	override fun setArchiveEnabled() {
		tbCameraState.visibility = View.VISIBLE
	}

	override fun setCurrentPlayMethod(method: PlayMethod) {
		// A method with no mapped id falls back to the MJPEG toggle (id 1). For such methods the
		// subtitle is left unchanged.
		val itemId = MapUtils.getOrDefault(playMethodIds.inverse(), method, mjpegId)
		getPlayingMethodToggle().setToggled(itemId, true)

		when (method) {
			PlayMethod.MJPEG -> tvSubtitle.text = getString(R.string.quality_resolution)
			PlayMethod.H264 -> tvSubtitle.text = getString(R.string.server_statistics_streams)
			else -> {}
		}
	}

	override fun setH264Alias(name: String) {
		// Any earlier H264 toggle is removed before one labelled with the given name is added.
		getPlayingMethodToggle().removeToggle(h264Id)
		val h264Toggle = Toggle(h264Id, null, name)
		getPlayingMethodToggle().addToggle(h264Toggle)
	}

	override fun setSelectedState(viewState: CameraViewState) {
		// viewState must be one of the three mapped states, or the !! throws. For Undefined,
		// toggle 0 is selected and the title is left unchanged.
		val defaulState = cameraStateIds.inverse()[viewState]!!
		tbCameraState.setToggled(defaulState, true)
		when (viewState) {
			CameraViewState.Live -> tvTitle.text = getString(R.string.menu_live)
			CameraViewState.Archive -> tvTitle.text = getString(R.string.menu_archive)
			else -> {}
		}
	}
}
