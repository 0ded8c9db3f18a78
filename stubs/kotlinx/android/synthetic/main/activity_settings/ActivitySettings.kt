// Stands in for the kotlin-android-extensions compiler plugin (absent for Kotlin 1.9): the views of
// layout/activity_settings.xml that the code reads as properties. Like the plugin's, each has a platform type
// and is looked up in the activity's content view.
package kotlinx.android.synthetic.main.activity_settings

import com.pelrafen.app.R
import kotlinx.android.synthetic.SyntheticViews

val android.app.Activity.toolbar get() = SyntheticViews.find<com.pelrafen.an3.views.MyToolbar>(this, R.id.toolbar)
