// Stands in for the kotlin-android-extensions compiler plugin (absent for Kotlin 1.9): the views of
// layout/activity_push_events.xml that the code reads as properties. Like the plugin's, each has a platform type
// and is looked up in the activity's content view.
package kotlinx.android.synthetic.main.activity_push_events

import com.pelrafen.app.R
import kotlinx.android.synthetic.SyntheticViews

val android.app.Activity.toolbar get() = SyntheticViews.find<com.pelrafen.an3.views.MyToolbar>(this, R.id.toolbar)
val android.app.Activity.swipeRefreshLayout get() = SyntheticViews.find<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(this, R.id.swipeRefreshLayout)
val android.app.Activity.rvItems get() = SyntheticViews.find<com.pelrafen.an3.views.PinchRecyclerView>(this, R.id.rvItems)
val android.app.Activity.empty_view get() = SyntheticViews.find<com.pelrafen.an3.views.EmptyView>(this, R.id.empty_view)
