// Stands in for the kotlin-android-extensions compiler plugin (absent for Kotlin 1.9): the views of
// layout/activity_servers.xml that the code reads as properties. Like the plugin's, each has a platform type
// and is looked up in the activity's content view.
package kotlinx.android.synthetic.main.activity_servers

import com.pelrafen.app.R
import kotlinx.android.synthetic.SyntheticViews

val android.app.Activity.layContent get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layContent)
val android.app.Activity.toolbar get() = SyntheticViews.find<com.pelrafen.an3.views.MyToolbar>(this, R.id.toolbar)
val android.app.Activity.connectionView get() = SyntheticViews.find<com.pelrafen.an3.views.connectionView.ConnectionView>(this, R.id.connectionView)
val android.app.Activity.laySwipeRefresh get() = SyntheticViews.find<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(this, R.id.laySwipeRefresh)
val android.app.Activity.rvItems get() = SyntheticViews.find<com.pelrafen.an3.views.RecyclerViewVsEmptyView>(this, R.id.rvItems)
val android.app.Activity.empty_view get() = SyntheticViews.find<com.pelrafen.an3.views.EmptyView>(this, R.id.empty_view)
val android.app.Activity.tvVersion get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvVersion)
val android.app.Activity.apbBottomBar get() = SyntheticViews.find<com.google.android.material.bottomappbar.BottomAppBar>(this, R.id.apbBottomBar)
