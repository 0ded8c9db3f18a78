// Stands in for the kotlin-android-extensions compiler plugin (absent for Kotlin 1.9): the views of
// layout/fragment_scanner.xml that the code reads as properties. Like the plugin's, each has a platform type
// and is null, not a crash, once the fragment's view is gone.
package kotlinx.android.synthetic.main.fragment_scanner

import com.pelrafen.app.R
import kotlinx.android.synthetic.SyntheticViews

val androidx.fragment.app.Fragment.toolbar get() = SyntheticViews.find<com.pelrafen.an3.views.MyToolbar>(this, R.id.toolbar)
val androidx.fragment.app.Fragment.preview get() = SyntheticViews.find<com.pelrafen.an3.views.vision.CameraSourcePreview>(this, R.id.preview)
val androidx.fragment.app.Fragment.barcodeOverlay get() = SyntheticViews.find<com.pelrafen.an3.views.vision.GraphicOverlay<*>>(this, R.id.barcodeOverlay)
val androidx.fragment.app.Fragment.faceOverlay get() = SyntheticViews.find<com.pelrafen.an3.views.vision.GraphicOverlay<*>>(this, R.id.faceOverlay)
val androidx.fragment.app.Fragment.tvHint get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvHint)
val androidx.fragment.app.Fragment.layNoCameraPermission get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layNoCameraPermission)
