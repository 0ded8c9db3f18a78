/*
 * Shows the details of one alarm event and lets the user act on it or give an alert reaction.
 * onCreate reads the event as JSON from the fragment arguments, registers the presenter and hands
 * it the event. onViewCreated then wires every button to a presenter call plus an analytics
 * record. The presenter answers through the View callbacks below (titles, time, image, alert
 * state, action buttons), so those methods only touch views and hold no logic of their own.
 */
package com.pelrafen.an3.screens.event_detail

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.pelrafen.app.R
import com.pelrafen.an3.api.util.SuperclassExclusionStrategy
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.model.axxonnext.alerts.AlertState
import com.pelrafen.an3.model.axxonnext.alerts.Severity
import com.pelrafen.an3.screens.BaseFragment
import com.pelrafen.an3.utils.AlertSeverityPresentation
import com.pelrafen.an3.utils.BitmapUtils
import com.pelrafen.an3.utils.StringUtils
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.utils.toast
import com.google.gson.GsonBuilder
import kotlinx.android.synthetic.main.fragment_event_detail.*
import org.kodein.di.Kodein
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class EventDetailFragment: BaseFragment(R.layout.fragment_event_detail), EventDetailContract.View {
    override val kodein: Kodein by closestKodein()
    val presenter: EventDetailContract.Presenter by instance()
    private lateinit var alarmEvent: AlarmEvent

    override val capabilities: EventDetailContract.View.Capabilities
        get() = EventDetailContract.View.Capabilities(true, true, true, true)

    /**
     * Reports one and a half times the image view's measured height, so 200 px gives 300. Before
     * the first layout pass measuredHeight is 0, so the result is 0 too.
     */
    override val height: Int get() = (ivImage.measuredHeight * 1.5f).toInt()

    override fun onCreate() {
        setPresenter(presenter)
        // The event is expected as JSON under the "alarm_event" argument. The same exclusion
        // strategy is registered for both directions so that fields are handled alike on writing
        // and reading.
        val eventJson = arguments?.getString("alarm_event")
        val gson = GsonBuilder()
            .addSerializationExclusionStrategy(SuperclassExclusionStrategy())
            .addDeserializationExclusionStrategy(SuperclassExclusionStrategy())
            .create()
        alarmEvent = gson.fromJson(eventJson, AlarmEvent::class.java)
        // Runs after setPresenter, so the presenter is already attached when init starts calling
        // back into this view.
        presenter.init(alarmEvent)
    }

    override fun close() {
        parentFragmentManager.popBackStack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btn_event_goto_live.onClick {
            presenter.execAction(EventDetailContract.Action.Live)
            analytics.uiAction(this, "go to Live")
        }
        btn_event_goto_archive.onClick {
            presenter.execAction(EventDetailContract.Action.Archive)
            analytics.uiAction(this, "go to Archive")
        }
        btn_event_goto_map.onClick {
            presenter.execAction(EventDetailContract.Action.GeoMap)
            analytics.uiAction(this, "go to Map")
        }
        btn_event_goto_plan.onClick {
            presenter.execAction(EventDetailContract.Action.Plan)
            analytics.uiAction(this, "go to Floor plan")
        }
        btn_event_goto_face_search.onClick {
            presenter.execAction(EventDetailContract.Action.Face)
            analytics.uiAction(this, "go to Face")
        }
        btnReactionAlarm.onClick {
            presenter.completeAlert(Severity.alarm)
            analytics.uiAction(this, "alert reaction: alarm")
        }
        btnReactionWarning.onClick {
            // The warning reaction needs a comment, so completeAlert runs only when the user
            // submits the dialog input. The analytics record below is logged on the tap itself,
            // whether or not the dialog is submitted.
            MaterialDialog(requireContext()).title(R.string.comment).input { _, text ->
                presenter.completeAlert(Severity.warning, text.toString())
            }.show()
            analytics.uiAction(this, "alert reaction: warning")
        }
        // Alarm and false reactions complete at once, with no comment.
        btnReactionFalse.onClick {
            presenter.completeAlert(Severity.false_)
            analytics.uiAction(this, "alert reaction: \"false\"")
        }
        toolbar.setNavigationIcon(R.drawable.ic_round_arrow_back_24)
        toolbar.setNavigationOnClickListener { close() }
        setToolbar(toolbar)
    }

    override fun onAlertReviewError() {
        toast("todo onAlertReviewError")
    }

    override fun onAlertReviewed() {
        // Hides the reaction buttons once the review succeeds, so the same alert can't be answered
        // twice from this screen.
        layReactionActions.isVisible = false
    }

    override fun onBackPressed(): Boolean {
        close()
        // Returning true marks the back press as handled here, after the back stack is popped.
        return true
    }

    override fun setAlertState(alertState: AlertState?, showActions: Boolean, showResult: Boolean) {
        Timber.i("setAlertState: alertState=$alertState, showActions=$showActions")
        // Both layouts follow the flags even when alertState is null. In that case the reviewer,
        // message and severity views keep whatever they showed before.
        layReactionActions.isVisible = showActions
        layReactionResult.isVisible = showResult
        alertState?.let {
            // The source and message rows are hidden when their text is empty, instead of showing
            // a blank row.
            layReactionSource.isVisible = it.reviewer.isNotEmpty()
            layReactionMessage.isVisible = it.message.isNotEmpty()
            tvReactionSource.text = it.reviewer.toString()
            tvReactionMessage.text = it.message

            // Icon, tint and label all come from one severity presentation, so they always match
            // each other.
            val presentation = AlertSeverityPresentation.of(alertState)
            ivSeverity.setImageResource(presentation.drawableResId)
            ivSeverity.setColorFilter(resources.getColor(presentation.colorResId))
            tvReactionName.text = getString(presentation.nameResId)
        }
    }

    override fun setImage(b: Bitmap?) {
        // Restores CENTER_CROP, because onLoadingFailed may have switched the view to CENTER for
        // the placeholder icon.
        ivImage.scaleType = ImageView.ScaleType.CENTER_CROP
        ivImage.setImageBitmap(b)
        layShimmer.stopShimmerAnimation()
        // Each call replaces the click listener, and the listener captures b, so sharing always
        // uses the most recent bitmap.
        btn_event_share_image.onClick {
            val intent = BitmapUtils.makeShareIntent(
                requireContext(),
                b,
                "com.patronuslabs.surlytics.media_provider"
            )
            startActivity(Intent.createChooser(intent, requireContext().getString(R.string.share_content)))
        }
    }

    override fun onLoadingStarted() {
        layShimmer.startShimmerAnimation()
    }

    override fun onLoadingFailed() {
        // CENTER shows the small placeholder icon at its own size rather than cropping it to fill
        // the view.
        ivImage.scaleType = ImageView.ScaleType.CENTER
        ivImage.setImageResource(R.drawable.ic_broken_image_black_24dp)
        layShimmer.stopShimmerAnimation()
    }

    override fun setTitles(event: AlarmEvent, serverKind: ServerKind) {
        // A null title is passed on as an empty string.
        toolbar.setTitle(StringUtils.translateAlarmEventTitle(serverKind, event.title ?: "", resources))
        tvTitle.text = event.entityName
        tvSubtitle1.text =
            StringUtils.translateAlarmEventDecryption(serverKind, event, resources)
        updateVisibility(tvTitle)
        updateVisibility(tvSubtitle1)
        // tvSubtitle2 is not filled here. Its visibility simply follows whatever text it already
        // holds.
        updateVisibility(tvSubtitle2)
    }

    // Hides a text view that has nothing to show
    private fun updateVisibility(view: TextView) {
        view.isVisible = !view.text.isNullOrBlank()
    }

    override fun setTime(value: String) {
        tvTime.text = value
        updateVisibility(tvTime)
    }

    override fun showAction(what: EventDetailContract.Action, isAvailable: Boolean) {
        // The container only ever becomes visible here. Once any action is available it stays
        // shown: for example, Live true makes it visible, and a later Archive false leaves it
        // visible. Only hideAllActions hides it again.
        layGotoButtons.isVisible = isAvailable || layGotoButtons.isVisible
        when (what) {
            EventDetailContract.Action.Live -> btn_event_goto_live.isVisible = isAvailable
            EventDetailContract.Action.Archive -> btn_event_goto_archive.isVisible = isAvailable
            EventDetailContract.Action.Plan -> btn_event_goto_plan.isVisible = isAvailable
            EventDetailContract.Action.GeoMap -> btn_event_goto_map.isVisible = isAvailable
            EventDetailContract.Action.Face -> btn_event_goto_face_search.isVisible = isAvailable
            EventDetailContract.Action.ShareImage -> btn_event_share_image.isVisible = isAvailable
            else -> {}
        }
    }

    override fun hideAllActions() {
        layGotoButtons.isVisible = false
        btn_event_goto_live.isVisible = false
        btn_event_goto_archive.isVisible = false
        btn_event_goto_plan.isVisible = false
        btn_event_goto_map.isVisible = false
        btn_event_goto_face_search.isVisible = false
        btn_event_share_video.isVisible = false
    }
}
