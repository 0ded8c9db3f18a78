/*
 * Runs a live camera preview that feeds barcode and face detectors, and turns what they find into
 * person lookups through the injected presenter. When the fragment starts, it waits until its view
 * is laid out, builds the detectors and camera source from the preferences, then starts the
 * preview after asking for camera permission. A scanned barcode is read as a person URI, and a tap
 * on a detected face takes a photo, crops out that face and sends it to presenter.searchFace. The
 * presenter answers through showSearching, showPerson or showNotFound. The preview is stopped in
 * onStop, released in onDestroyView, and rebuilt when the orientation changes.
 */
package com.pelrafen.an3.screens.face_scanner

import android.Manifest
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.hardware.Camera
import android.os.Bundle
import android.view.GestureDetector
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.exifinterface.media.ExifInterface

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.pelrafen.app.R
import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.screens.BaseFragment
import com.pelrafen.an3.screens.person_details.PersonDetailsFragment
import com.pelrafen.an3.utils.BitmapUtils
import com.pelrafen.an3.utils.NfcReader
import com.pelrafen.an3.utils.rx.observeOnUiThread
import com.pelrafen.an3.views.vision.CameraSource
import com.pelrafen.an3.views.vision.GraphicOverlay
import com.pelrafen.an3.views.vision.barcode.BarcodeGraphic
import com.pelrafen.an3.views.vision.barcode.BarcodeTracker
import com.pelrafen.an3.views.vision.barcode.BarcodeTrackerFactory
import com.pelrafen.an3.views.vision.face.FaceGraphic
import com.pelrafen.an3.views.vision.face.FaceTracker
import com.pelrafen.an3.views.vision.face.FaceTrackerFactory
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.vision.MultiDetector
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.android.gms.vision.face.Face
import com.google.android.gms.vision.face.FaceDetector

import java.io.ByteArrayInputStream

import kotlinx.android.synthetic.main.fragment_scanner.*

import org.kodein.di.Kodein
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

import timber.log.Timber

import unnamed.CameraFacingToggleListener
import unnamed.FlashMenuListener
import unnamed.NfcMenuListener
import unnamed.PersonSearchRunnable
import unnamed.TouchListener

class FaceScannerFragment : BaseFragment(R.layout.fragment_scanner),
	BarcodeTracker.BarcodeUpdateListener, FaceTracker.FaceUpdateListener, FaceScannerContract.View {

	override val kodein: Kodein by closestKodein()

	val nfcReader by instance<NfcReader>()
	/**
	 * Resolved lazily through Kodein, so the first real lookup happens when onCreate passes it to
	 * setPresenter.
	 */
	val presenter by instance<FaceScannerContract.Presenter>()

	var gestureDetector: GestureDetector? = null

	var cameraSource: CameraSource? = null

	private var flashItem: MenuItem? = null
	private var nfcItem: MenuItem? = null
	private var facingItem: MenuItem? = null

	/**
	 * Starts at 0, so the first configuration change with any other orientation value also
	 * rebuilds the camera source.
	 */
	private var orientation = 0

	private var searchDialog: MaterialDialog? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setPresenter(presenter)
		gestureDetector = GestureDetector(context, GestureListener())

		// Built once and reused by showSearching and the result callbacks; its cancel button tells
		// the presenter to stop the search before the dialog closes.
		searchDialog = MaterialDialog(requireContext())
			.title(R.string.searching_face)
			.customView(R.layout.lay_face_searching)
			.negativeButton(android.R.string.cancel) {
				presenter.cancelSearch()
				it.dismiss()
			}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		toolbar.apply {
			inflateMenu(R.menu.toolbar_help)
			inflateMenu(R.menu.toolbar_scaner)
		}

		// The lookups only work after both menus above are inflated into the same toolbar; a
		// missing item leaves its field null and the safe calls skip it.
		flashItem = toolbar.menu.findItem(R.id.action_flash)
		flashItem?.setOnMenuItemClickListener(FlashMenuListener(this, 1))
		view.setOnTouchListener(TouchListener(this))

		nfcItem = toolbar.menu.findItem(R.id.action_nfc)
		nfcItem?.setOnMenuItemClickListener(NfcMenuListener(this))

		facingItem = toolbar.menu.findItem(R.id.action_facing)
		facingItem?.setOnMenuItemClickListener(CameraFacingToggleListener(this))
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// Rebuilds only on a real orientation change, because the new source asks for a preview
		// size taken from the view's new dimensions.
		if (orientation != newConfig.orientation) {
			stopAndReleasePreview()
			createCameraSource()
			orientation = newConfig.orientation
		}
	}

	override fun onDestroyView() {
		preview?.release()
		super.onDestroyView()
	}

	override fun onStart() {
		super.onStart()
		// createCameraSource reads preview.width and preview.height, so it must not run before
		// layout. If layout is still pending, a one-shot listener runs it after the next layout
		// pass.
		fun createOnReadyCamera() {
			val view = view ?: return
			if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
				createCameraSource()
			} else {
				view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
					override fun onLayoutChange(
						v: View,
						left: Int,
						top: Int,
						right: Int,
						bottom: Int,
						oldLeft: Int,
						oldTop: Int,
						oldRight: Int,
						oldBottom: Int
					) {
						// Removed first so that later layout passes don't create a second camera
						// source.
						v.removeOnLayoutChangeListener(this)
						createCameraSource()
					}
				})
			}
		}

		createOnReadyCamera()
	}

	override fun onStop() {
		super.onStop()
		// Stops the preview without releasing it, so it can be started again; release happens in
		// onDestroyView.
		stopCameraPreview()
	}

	fun stopAndReleasePreview() {
		preview?.let {
			it.stop()
			it.release()
		}
	}

	fun stopCameraPreview() {
		preview?.stop()
	}

	@SuppressLint("MissingPermission")
	fun startCameraSource() {
		Timber.i("startCameraSource")
		val code = GoogleApiAvailability.getInstance()
			.isGooglePlayServicesAvailable(requireContext())
		// The Play services error dialog (request code 123) does not end the method, so starting
		// the preview is still attempted.
		if (code != ConnectionResult.SUCCESS) {
			val dlg =
				GoogleApiAvailability.getInstance().getErrorDialog(requireActivity(), code, 123)
			dlg?.show()
		}

		try {
			fun showPreview() {
				preview?.start(
					cameraSource,
					listOf(barcodeOverlay, faceOverlay)
				)
				layNoCameraPermission.isVisible = false
				tvHint.isVisible = true
			}

			fun hidePreview() {
				layNoCameraPermission.isVisible = true
				tvHint.isVisible = false
			}

			// The permission result is handled on the UI thread: granted starts the preview over
			// both overlays, while denied or an error shows the no-permission layout instead.
			rxPermissions.request(Manifest.permission.CAMERA)
				.observeOnUiThread()
				.subscribe({
					if (it == true) {
						showPreview()
					} else {
						hidePreview()
					}
				}, {
					hidePreview()
					Timber.e(it)
				})
		} catch (e: Exception) {
			// Catches only what is thrown while the request is being set up; failures after that
			// go to the subscriber's error branch above.
			Timber.e(e, "Unable to start camera source.")
			cameraSource?.release()
			cameraSource = null
		}
	}

	override fun onCreate() {
	}

	fun createCameraSource() {
		Timber.i("createCameraSource")
		val barcodeFactory: BarcodeTrackerFactory
		val faceFactory: FaceTrackerFactory

		val cx = context
		val barcodeDetector = BarcodeDetector.Builder(cx).setBarcodeFormats(Barcode.ALL_FORMATS).build()
		// Trackers made by this factory draw on barcodeOverlay and report back through
		// onBarcodeDetected.
		barcodeFactory = BarcodeTrackerFactory(barcodeOverlay as GraphicOverlay<BarcodeGraphic>, this)
		barcodeDetector.setProcessor(
			MultiProcessor.Builder(barcodeFactory).build()
		)

		val faceDetector = FaceDetector.Builder(cx)
			.setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
			.setMode(FaceDetector.FAST_MODE)
			.build()
		faceFactory = FaceTrackerFactory(faceOverlay as GraphicOverlay<FaceGraphic>, this)
		faceDetector.setProcessor(
			MultiProcessor.Builder(faceFactory).build()
		)

		val multiDetectorBuilder = MultiDetector.Builder()
		// Each feature flag adds its own detector, so the camera feeds only the detectors that are
		// switched on.
		if (prefs.featureFace) multiDetectorBuilder.add(faceDetector)
		if (prefs.featureQR) multiDetectorBuilder.add(barcodeDetector)
		val multiDetector = multiDetectorBuilder.build()

		val builder = CameraSource.Builder(requireContext(), multiDetector)
			.setFacing(prefs.cameraFacing)

		// The requested preview size is the preview view's current size, which is why this must
		// run after layout.
		cameraSource = builder.setRequestedPreviewSize(
			preview.width,
			preview.height
		)
			.setRequestedFps(30.0f)
			.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
			.build()
		// Every rebuild also goes through the permission request again.
		startCameraSource()
	}

	override fun onBarcodeDetected(barcode: Barcode) {
		Timber.i("barcode detected: ${barcode.rawValue}")
		// The raw barcode text is treated as a person URI; any other content is ignored by
		// handlePersonUri.
		handlePersonUri(barcode.rawValue)
	}

	override fun onFaceDetected(face: Face) {
	}

	/**
	 * Converts the raw tap to overlay coordinates and maps each face rect into the same space. If
	 * the overlay starts left of the screen, the rect is scaled by the height factor and shifted
	 * right by the overhang; if it starts above, it is scaled by the width factor and shifted
	 * down. Otherwise the rect stays unscaled. For the front camera the rect is mirrored: with an
	 * overlay width of 1080, left 100 and right 300 become 780 and 980.
	 */
	private fun onTapOnFace(rawX: Float, rawY: Float): Boolean {
		val location = faceOverlay.locationOnScreen()

		val tapX = rawX - location.x
		val tapY = rawY - location.y

		var faceRect: Rect
		var hitFace: Face? = null
		var minDistance = Float.MAX_VALUE
		for (graphic in faceOverlay.graphics) {
			faceRect = (graphic as FaceGraphic).face!!.rect()
			Timber.i("raw face rect: $faceRect, scales: ${faceOverlay.widthScaleFactor}, ${faceOverlay.heightScaleFactor}")
			if (location.x < 0) {
				faceRect = faceRect.scaled(faceOverlay.heightScaleFactor)
				faceRect.offset(-location.x, 0)
			} else if (location.y < 0) {
				faceRect = faceRect.scaled(faceOverlay.widthScaleFactor)
				faceRect.offset(0, -location.y)
			}
			if (cameraSource!!.cameraFacing == CameraSource.CAMERA_FACING_FRONT) {
				// invert by x axis
				faceRect = Rect(
					faceOverlay.width - faceRect.right,
					faceRect.top,
					faceOverlay.width - faceRect.left,
					faceRect.bottom
				)
			}
			Timber.i("scaled face rect: $faceRect")
			// An exact hit wins at once. Otherwise the face whose centre is nearest wins: for a
			// tap at (500,400), centres at (450,400) and (700,400) give 2500 and 40000, so the
			// first face is picked. This means any face on screen is chosen, and false comes back
			// only when there are none.
			if (faceRect.contains(tapX.toInt(), tapY.toInt())) {
				Timber.i("Exact hit")
				hitFace = graphic.face
				break
			}
			val dx = tapX - faceRect.centerX()
			val dy = tapY - faceRect.centerY()
			val d = dx * dx + dy * dy
			if (d < minDistance) {
				hitFace = graphic.face
				minDistance = d
			}
		}
		if (hitFace != null) {
			Timber.i("tap on face")
			val hit = hitFace!!
			cameraSource?.takePicture(null, object : CameraSource.PictureCallback {
				override fun onPictureTaken(data: ByteArray?) {
					data ?: return
					var picture = BitmapFactory.decodeByteArray(data, 0, data.size)

					// The JPEG is decoded, then rotated by its EXIF rotation so that the crop
					// below works in upright coordinates.
					val rotation = ExifInterface(ByteArrayInputStream(data)).rotationDegrees

					if (rotation > 0) {
						picture = BitmapUtils.rotate(picture, rotation)!!
					}
					// Maps the face's preview coordinates to the photo: with a 1920-wide picture
					// and a 960-wide preview the factor is 2, so a rect at 100..300 becomes
					// 200..600 before clamping.
					val factor =
						cameraSource!!.pictureSize!!.width.toFloat() / cameraSource!!.previewSize!!.width
					faceRect = hit.rect().scaled(factor)
					// keep the crop inside the picture
					faceRect.left = faceRect.left.coerceAtLeast(0)
					faceRect.top = faceRect.top.coerceAtLeast(0)
					faceRect.right = faceRect.right.coerceAtMost(picture.width)
					faceRect.bottom = faceRect.bottom.coerceAtMost(picture.height)
					val face = Bitmap.createBitmap(
						picture,
						faceRect.left,
						faceRect.top,
						faceRect.width(),
						faceRect.height()
					)
					// The crop is stretched to 300x300 with no filtering, whatever its aspect
					// ratio.
					val scaled = Bitmap.createScaledBitmap(
						face, 300, 300, false
					)
					Timber.i("picture taken: ${scaled.width}x${scaled.height}")
					presenter.searchFace(scaled)
				}
			})
			// True consumes the tap; false lets GestureListener fall back to the default handling.
			return true
		}
		return false
	}

	fun handlePersonUri(uriString: String) {
		val uri = uriString.toUri()
		when (uri.scheme) {
			"person" -> when (uri.host) {
				"id"     -> {
					val id = uri.pathSegments.firstOrNull() ?: return
					Timber.i("id uri: $id")
					// If the fragment is detached, activity is null and the search is skipped.
					activity?.runOnUiThread(PersonSearchRunnable(this, id))
				}
			}
		}
	}

	override fun setNfcVisible(isVisible: Boolean) {
		nfcItem?.isVisible = isVisible
	}

	override fun showNotFound() {
		searchDialog?.dismiss()
		MaterialDialog(requireContext())
			.title(R.string.sorry)
			.message(text = getString(R.string.face_not_found))
			.positiveButton(R.string.ok)
			.show()
	}

	override fun showPerson(person: Person) {
		searchDialog?.dismiss()
		stopCameraPreview()
		// The preview stays stopped while the details are shown, and dismissing them starts it
		// again through the permission check.
		PersonDetailsFragment(person).doOnDissmiss { startCameraSource() }
			.show(parentFragmentManager, null)
	}

	override fun showSearching(bitmap: Bitmap) {
		searchDialog?.let {
			// The dialog shows the face being searched for; if the dialog is null, nothing is
			// shown.
			it.findViewById<ImageView>(com.patronuslabs.surlytics.R.id.ivImage).setImageBitmap(bitmap)
			it.show()
		}
	}

	private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
		override fun onDown(e: MotionEvent?): Boolean = true

		override fun onSingleTapConfirmed(e: MotionEvent): Boolean =
			onTapOnFace(e.rawX, e.rawY) || super.onSingleTapConfirmed(e)
	}
}
