// Stands in for the kotlin-android-extensions compiler plugin (absent for Kotlin 1.9): the views of
// layout/activity_onecam.xml that the code reads as properties. Like the plugin's, each has a platform type
// and is looked up in the activity's content view.
package kotlinx.android.synthetic.main.activity_onecam

import com.pelrafen.app.R
import kotlinx.android.synthetic.SyntheticViews

/**
 * Each read runs findViewById on the activity again, unlike the plugin, which caches every view it
 * has found.
 */
val android.app.Activity.root_view get() = SyntheticViews.find<androidx.coordinatorlayout.widget.CoordinatorLayout>(this, R.id.root_view)
val android.app.Activity.layContent get() = SyntheticViews.find<android.widget.FrameLayout>(this, R.id.layContent)
val android.app.Activity.mVideoFrame get() = SyntheticViews.find<android.widget.FrameLayout>(this, R.id.mVideoFrame)
val android.app.Activity.zoomView get() = SyntheticViews.find<com.pelrafen.an3.views.ZoomView>(this, R.id.zoomView)
val android.app.Activity.vlcVideoView get() = SyntheticViews.find<com.pelrafen.an3.views.vlcVideoView.VlcVideoView>(this, R.id.vlcVideoView)
val android.app.Activity.subtitlesView get() = SyntheticViews.find<android.view.SurfaceView>(this, R.id.subtitlesView)
val android.app.Activity.ivImage get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.ivImage)
val android.app.Activity.dewarpView get() = SyntheticViews.find<com.pelrafen.an3.views.dewarper.DewarpView>(this, R.id.dewarpView)
val android.app.Activity.ivOffline get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.ivOffline)
val android.app.Activity.pbWaiter get() = SyntheticViews.find<com.pelrafen.an3.views.ProgressWheel>(this, R.id.pbWaiter)
val android.app.Activity.pbWaiterCompact get() = SyntheticViews.find<com.pelrafen.an3.views.ProgressWheel>(this, R.id.pbWaiterCompact)
val android.app.Activity.tvFps get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvFps)
val android.app.Activity.tvSubtitles get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvSubtitles)
val android.app.Activity.layCameraNav get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layCameraNav)
val android.app.Activity.btnPrevCamera get() = SyntheticViews.find<android.widget.ImageButton>(this, R.id.btnPrevCamera)
val android.app.Activity.btnNextCamera get() = SyntheticViews.find<android.widget.ImageButton>(this, R.id.btnNextCamera)
val android.app.Activity.btnMic get() = SyntheticViews.find<android.widget.ToggleButton>(this, R.id.btnMic)
val android.app.Activity.btnSpeaker get() = SyntheticViews.find<android.widget.ToggleButton>(this, R.id.btnSpeaker)
val android.app.Activity.btnStreamChooser get() = SyntheticViews.find<android.widget.ImageButton>(this, R.id.btnStreamChooser)
val android.app.Activity.timelineView get() = SyntheticViews.find<com.pelrafen.an3.views.timeline.TimelineView>(this, R.id.timelineView)
val android.app.Activity.stateSwitch get() = SyntheticViews.find<com.pelrafen.an3.views.ArchiveSwitch>(this, R.id.stateSwitch)
val android.app.Activity.laySpeedButtons get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.laySpeedButtons)
val android.app.Activity.layZoomButtons get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layZoomButtons)
val android.app.Activity.tvExportInterval get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvExportInterval)
val android.app.Activity.tvExportLengthWarning get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvExportLengthWarning)
val android.app.Activity.ruler get() = SyntheticViews.find<com.pelrafen.an3.views.timeline.Ruler>(this, R.id.ruler)
val android.app.Activity.layPtzControlls get() = SyntheticViews.find<android.widget.FrameLayout>(this, R.id.layPtzControlls)
val android.app.Activity.toolbar get() = SyntheticViews.find<com.pelrafen.an3.views.MyToolbar>(this, R.id.toolbar)
val android.app.Activity.layOnecamEvents get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layOnecamEvents)
val android.app.Activity.layCollapsed get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layCollapsed)
val android.app.Activity.layExpanded get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layExpanded)
val android.app.Activity.rvItems get() = SyntheticViews.find<com.pelrafen.an3.views.PinchRecyclerView>(this, R.id.rvItems)
