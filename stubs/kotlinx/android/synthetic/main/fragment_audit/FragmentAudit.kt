// Stands in for the kotlin-android-extensions compiler plugin (absent for Kotlin 1.9): the views of
// layout/fragment_audit.xml that the code reads as properties. Like the plugin's, each has a platform type
// and is null, not a crash, once the fragment's view is gone.
package kotlinx.android.synthetic.main.fragment_audit

import com.pelrafen.app.R
import kotlinx.android.synthetic.SyntheticViews

/**
 * Each read runs findViewById on the fragment's view again, unlike the plugin, which caches found
 * views until that view is destroyed.
 */
val androidx.fragment.app.Fragment.toolbar get() = SyntheticViews.find<com.pelrafen.an3.views.MyToolbar>(this, R.id.toolbar)
val androidx.fragment.app.Fragment.swipeRefresh get() = SyntheticViews.find<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(this, R.id.swipeRefresh)
val androidx.fragment.app.Fragment.rvItems get() = SyntheticViews.find<com.pelrafen.an3.views.RecyclerViewVsEmptyView>(this, R.id.rvItems)
val androidx.fragment.app.Fragment.empty_view get() = SyntheticViews.find<com.pelrafen.an3.views.EmptyView>(this, R.id.empty_view)
val androidx.fragment.app.Fragment.layDateHeader get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layDateHeader)
val androidx.fragment.app.Fragment.tvDateHeader get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvDateHeader)
val androidx.fragment.app.Fragment.layTinter get() = SyntheticViews.find<android.view.View>(this, R.id.layTinter)
val androidx.fragment.app.Fragment.btnFilter get() = SyntheticViews.find<com.google.android.material.floatingactionbutton.FloatingActionButton>(this, R.id.btnFilter)
val androidx.fragment.app.Fragment.layBottomSheet get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layBottomSheet)
val androidx.fragment.app.Fragment.frFilterByDomain get() = SyntheticViews.find<com.pelrafen.an3.views.EventFilterRow>(this, R.id.frFilterByDomain)
val androidx.fragment.app.Fragment.frFilterInterval get() = SyntheticViews.find<com.pelrafen.an3.views.EventFilterRow>(this, R.id.frFilterInterval)
val androidx.fragment.app.Fragment.frFilterByTimeFrom get() = SyntheticViews.find<com.pelrafen.an3.views.EventFilterRow>(this, R.id.frFilterByTimeFrom)
val androidx.fragment.app.Fragment.frFilterByTimeTo get() = SyntheticViews.find<com.pelrafen.an3.views.EventFilterRow>(this, R.id.frFilterByTimeTo)
val androidx.fragment.app.Fragment.cgEventTypes get() = SyntheticViews.find<com.google.android.material.chip.ChipGroup>(this, R.id.cgEventTypes)
val androidx.fragment.app.Fragment.btnApply get() = SyntheticViews.find<com.google.android.material.button.MaterialButton>(this, R.id.btnApply)
