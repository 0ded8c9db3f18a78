// Stands in for the kotlin-android-extensions compiler plugin (absent for Kotlin 1.9): the views of
// layout/fragment_event_detail.xml that the code reads as properties. Like the plugin's, each has a platform type
// and is null, not a crash, once the fragment's view is gone.
package kotlinx.android.synthetic.main.fragment_event_detail

import com.pelrafen.app.R
import kotlinx.android.synthetic.SyntheticViews

/**
 * Each read runs findViewById on the fragment's view again, unlike the plugin, which caches found
 * views until that view is destroyed.
 */
val androidx.fragment.app.Fragment.toolbar get() = SyntheticViews.find<com.pelrafen.an3.views.MyToolbar>(this, R.id.toolbar)
val androidx.fragment.app.Fragment.layShimmer get() = SyntheticViews.find<io.supercharge.shimmerlayout.ShimmerLayout>(this, R.id.layShimmer)
val androidx.fragment.app.Fragment.ivImage get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.ivImage)
val androidx.fragment.app.Fragment.tvTitle get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvTitle)
val androidx.fragment.app.Fragment.tvSubtitle1 get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvSubtitle1)
val androidx.fragment.app.Fragment.tvSubtitle2 get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvSubtitle2)
val androidx.fragment.app.Fragment.tvTime get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvTime)
val androidx.fragment.app.Fragment.layGotoButtons get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layGotoButtons)
val androidx.fragment.app.Fragment.btn_event_goto_live get() = SyntheticViews.find<android.widget.ImageButton>(this, R.id.btn_event_goto_live)
val androidx.fragment.app.Fragment.btn_event_goto_archive get() = SyntheticViews.find<android.widget.ImageButton>(this, R.id.btn_event_goto_archive)
val androidx.fragment.app.Fragment.btn_event_goto_map get() = SyntheticViews.find<android.widget.ImageButton>(this, R.id.btn_event_goto_map)
val androidx.fragment.app.Fragment.btn_event_goto_plan get() = SyntheticViews.find<android.widget.ImageButton>(this, R.id.btn_event_goto_plan)
val androidx.fragment.app.Fragment.btn_event_goto_face_search get() = SyntheticViews.find<android.widget.ImageButton>(this, R.id.btn_event_goto_face_search)
val androidx.fragment.app.Fragment.btn_event_share_image get() = SyntheticViews.find<android.widget.ImageButton>(this, R.id.btn_event_share_image)
val androidx.fragment.app.Fragment.btn_event_share_video get() = SyntheticViews.find<android.widget.ImageButton>(this, R.id.btn_event_share_video)
val androidx.fragment.app.Fragment.layReactionActions get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layReactionActions)
val androidx.fragment.app.Fragment.btnReactionAlarm get() = SyntheticViews.find<android.widget.ImageButton>(this, R.id.btnReactionAlarm)
val androidx.fragment.app.Fragment.btnReactionWarning get() = SyntheticViews.find<android.widget.ImageButton>(this, R.id.btnReactionWarning)
val androidx.fragment.app.Fragment.btnReactionFalse get() = SyntheticViews.find<android.widget.ImageButton>(this, R.id.btnReactionFalse)
val androidx.fragment.app.Fragment.layReactionResult get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layReactionResult)
val androidx.fragment.app.Fragment.ivSeverity get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.ivSeverity)
val androidx.fragment.app.Fragment.tvReactionName get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvReactionName)
val androidx.fragment.app.Fragment.layReactionSource get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layReactionSource)
val androidx.fragment.app.Fragment.tvReactionSource get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvReactionSource)
val androidx.fragment.app.Fragment.layReactionMessage get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.layReactionMessage)
val androidx.fragment.app.Fragment.tvReactionMessage get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tvReactionMessage)
