// Stands in for the kotlin-android-extensions compiler plugin (absent for Kotlin 1.9): the views of
// layout/fragment_actions.xml that the code reads as properties. Like the plugin's, each has a platform type
// and is null, not a crash, once the fragment's view is gone.
package kotlinx.android.synthetic.main.fragment_actions

import com.pelrafen.app.R
import kotlinx.android.synthetic.SyntheticViews

val androidx.fragment.app.Fragment.toolbar get() = SyntheticViews.find<com.pelrafen.an3.views.MyToolbar>(this, R.id.toolbar)
val androidx.fragment.app.Fragment.rvItems get() = SyntheticViews.find<com.pelrafen.an3.views.RecyclerViewVsEmptyView>(this, R.id.rvItems)
val androidx.fragment.app.Fragment.empty_view get() = SyntheticViews.find<com.pelrafen.an3.views.EmptyView>(this, R.id.empty_view)
