// Stands in for the kotlin-android-extensions compiler plugin (absent for Kotlin 1.9): the views of
// layout/fragment_maps.xml that the code reads as properties. Like the plugin's, each has a platform type
// and is null, not a crash, once the fragment's view is gone.
package kotlinx.android.synthetic.main.fragment_maps

import com.pelrafen.app.R
import kotlinx.android.synthetic.SyntheticViews

val androidx.fragment.app.Fragment.mapView get() = SyntheticViews.find<com.google.android.gms.maps.MapView>(this, R.id.mapView)
val androidx.fragment.app.Fragment.layFloorPlan get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layFloorPlan)
val androidx.fragment.app.Fragment.tvPlan get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvPlan)
val androidx.fragment.app.Fragment.tvFloor get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvFloor)
val androidx.fragment.app.Fragment.empty_view get() = SyntheticViews.find<com.pelrafen.an3.views.EmptyView>(this, R.id.empty_view)
val androidx.fragment.app.Fragment.camera_image_container get() = SyntheticViews.find<android.widget.FrameLayout>(this, R.id.camera_image_container)
val androidx.fragment.app.Fragment.layBalloon get() = SyntheticViews.find<androidx.cardview.widget.CardView>(this, R.id.layBalloon)
val androidx.fragment.app.Fragment.tvBalloon get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvBalloon)
val androidx.fragment.app.Fragment.btnShowActions get() = SyntheticViews.find<com.google.android.material.floatingactionbutton.FloatingActionButton>(this, R.id.btnShowActions)
val androidx.fragment.app.Fragment.layBottomSheet get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layBottomSheet)
val androidx.fragment.app.Fragment.layMapsCollapsed get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layMapsCollapsed)
val androidx.fragment.app.Fragment.tvGeoMap get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvGeoMap)
val androidx.fragment.app.Fragment.tvMapType get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvMapType)
val androidx.fragment.app.Fragment.layMapsExpanded get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layMapsExpanded)
val androidx.fragment.app.Fragment.tbMapType get() = SyntheticViews.find<com.savvyapps.togglebuttonlayout.ToggleButtonLayout>(this, R.id.tbMapType)
val androidx.fragment.app.Fragment.layLayers get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layLayers)
val androidx.fragment.app.Fragment.cgLayers get() = SyntheticViews.find<com.google.android.material.chip.ChipGroup>(this, R.id.cgLayers)
val androidx.fragment.app.Fragment.layPlans get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layPlans)
val androidx.fragment.app.Fragment.cgPlans get() = SyntheticViews.find<com.google.android.material.chip.ChipGroup>(this, R.id.cgPlans)
val androidx.fragment.app.Fragment.layFloors get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layFloors)
val androidx.fragment.app.Fragment.cgFloors get() = SyntheticViews.find<com.google.android.material.chip.ChipGroup>(this, R.id.cgFloors)
