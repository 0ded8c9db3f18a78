/*
 * A RecyclerView row for one alarm event. Header appearances show only a date or text line; other
 * appearances build an event tile that an injected EventDetailContract presenter fills in. bind()
 * gives the presenter the item, attaches this holder as its view and starts it. The presenter then
 * calls back into setImage, setTitles, showAction, setAlertState and the loading callbacks. The
 * owner sets onClickListener and onLongClickListener, and calls recycled() before reuse so the
 * presenter is stopped and detached and the row's image and texts are cleared.
 */
package com.pelrafen.an3.viewholders

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrafen.app.R
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.model.axxonnext.alerts.AlertState
import com.pelrafen.an3.model.axxonnext.alerts.Severity
import com.pelrafen.an3.model.axxonnext.alerts.State
import com.pelrafen.an3.screens.event_detail.EventDetailContract
import com.pelrafen.an3.utils.AlertSeverityPresentation
import com.pelrafen.an3.utils.Analytics
import com.pelrafen.an3.utils.BitmapUtils
import com.pelrafen.an3.utils.EventsHelper
import com.pelrafen.an3.utils.StringUtils
import com.pelrafen.an3.utils.onClick
import io.reactivex.rxjava3.disposables.Disposable
import io.supercharge.shimmerlayout.ShimmerLayout
import org.apache.commons.lang3.time.FastDateFormat
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber
import unnamed.CameraFilter

/**
 * appearance decides whether bind renders a header or an event tile, and which playback
 * capabilities the presenter is told about.
 */
class EventVH(
    val view: View,
    val appearance: EventsHelper.Appearance
) : RecyclerView.ViewHolder(view), EventDetailContract.View, KodeinAware {

    /**
     * The Kodein container comes from the view's context, and presenter and analytics are resolved
     * through it via property delegates.
     */
    override val kodein: Kodein by closestKodein(view.context)
    val presenter: EventDetailContract.Presenter by instance()
    val analytics: Analytics by instance()

    /**
     * Starts from the dimension resource; bind overwrites it with the measured width of
     * layContent, and height reports 1.5 times this value.
     */
    private var itemWidth = view.resources.getDimensionPixelSize(R.dimen.event_tile_item_width)

    var onClickListener: (() -> Unit)? = null
    var onLongClickListener: (() -> Boolean)? = null
    /**
     * The setter updates laySelection immediately; bind applies the flag again so a reused row
     * shows the current value.
     */
    var isSelected: Boolean = false
        set(value) {
            field = value

            laySelection?.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Starts as an already-disposed Disposable so recycled() can dispose it without a null check.
     */
    var loading: Disposable = Disposable.disposed()

    /**
     * Each view lookup may return null when the inflated layout lacks that id, so every later use
     * goes through a safe call.
     */
    var layContent: ViewGroup? = view.findViewById(com.patronuslabs.surlytics.R.id.layContent)
    var layShimmer: ShimmerLayout? = view.findViewById(com.patronuslabs.surlytics.R.id.layShimmer)
    var ivImage: ImageView? = view.findViewById(com.patronuslabs.surlytics.R.id.ivImage)
    var tvTimeAgo: TextView? = view.findViewById(R.id.tvTimeAgo)

    var tvTime: TextView? = view.findViewById(com.patronuslabs.surlytics.R.id.tvTime)
    var tvTitle: TextView? = view.findViewById(com.patronuslabs.surlytics.R.id.tvTitle)
    var tvEntityName: TextView? = view.findViewById(R.id.tvEntityName)
    var tvDescription: TextView? = view.findViewById(R.id.tvDescription)
    var laySelection: ViewGroup? = view.findViewById(R.id.layChosen)

    val layGotoButtons: ViewGroup? = view.findViewById(com.patronuslabs.surlytics.R.id.layGotoButtons)
    val btnGotoLive: ImageButton? = view.findViewById(com.patronuslabs.surlytics.R.id.btn_event_goto_live)
    val btnGotoArchive: ImageButton? = view.findViewById(com.patronuslabs.surlytics.R.id.btn_event_goto_archive)
    val btnGotoPlan: ImageButton? = view.findViewById(com.patronuslabs.surlytics.R.id.btn_event_goto_plan)
    val btnGotoMap: ImageButton? = view.findViewById(com.patronuslabs.surlytics.R.id.btn_event_goto_map)
    val btnGotoFace: ImageButton? = view.findViewById(com.patronuslabs.surlytics.R.id.btn_event_goto_face_search)
    val btnShareImage: ImageButton? = view.findViewById(com.patronuslabs.surlytics.R.id.btn_event_share_image)
    val btnShareVideo: ImageButton? = view.findViewById(com.patronuslabs.surlytics.R.id.btn_event_share_video)

    var tvHeader: TextView? = view.findViewById(R.id.tvHeader)

    var ivSeverity: ImageView? = view.findViewById(com.patronuslabs.surlytics.R.id.ivSeverity)
    var layReactionActions: ViewGroup? = view.findViewById(com.patronuslabs.surlytics.R.id.layReactionActions)
    val btnReactionAlarm: ImageButton? = view.findViewById(com.patronuslabs.surlytics.R.id.btnReactionAlarm)
    val btnReactionWarning: ImageButton? = view.findViewById(com.patronuslabs.surlytics.R.id.btnReactionWarning)
    val btnReactionFalse: ImageButton? = view.findViewById(com.patronuslabs.surlytics.R.id.btnReactionFalse)


    /**
     * Keeps the scale type set by the layout, so setImage can restore it after showLoading or
     * showFailed switched the image to CENTER.
     */
    private var scaleType = ivImage?.scaleType

    // region Interface implementation.

    override fun hideAllActions() {
        // The container is hidden together with the buttons; showAction makes it visible again
        // once any action is reported available.
        layGotoButtons?.visibility = View.GONE
        btnGotoLive?.visibility = View.GONE
        btnGotoArchive?.visibility = View.GONE
        btnGotoPlan?.visibility = View.GONE
        btnGotoMap?.visibility = View.GONE
        btnGotoFace?.visibility = View.GONE
        btnShareImage?.visibility = View.GONE
        btnShareVideo?.visibility = View.GONE
    }

    override fun close() {
        // No impl.
    }

    /**
     * Restores the layout's scale type, stops the shimmer and resets full opacity, then gives the
     * share button a handler that shares this exact bitmap, which may be null, through the media
     * provider authority.
     */
    override fun setImage(b: Bitmap?) {
        ivImage?.scaleType = scaleType
        ivImage?.setImageBitmap(b)
        layShimmer?.stopShimmerAnimation()
        ivImage?.alpha = 1f

        btnShareImage?.onClick {
            view.context.startActivity(Intent.createChooser(
                BitmapUtils.makeShareIntent(view.context, b, "com.patronuslabs.surlytics.media_provider"),
                view.context.getString(R.string.share_content)
            ))
        }
    }

    override fun setTime(value: String) {
        // No impl.
    }

    /**
     * A null title is passed on as an empty string, and the description comes from the event and
     * the server kind.
     */
    override fun setTitles(event: AlarmEvent, serverKind: ServerKind) {
        tvEntityName?.text = event.entityName
        tvTitle?.text = StringUtils.translateAlarmEventTitle(serverKind, event.title ?: "", view.resources)
        tvDescription?.text = StringUtils.translateAlarmEventDecryption(serverKind, event, view.resources)
        tvTime?.text = AxxonNextDateTime.from(event.dateUtc).toLocalTimeWithSecString()
        // Both times are in milliseconds and the integer division truncates, so a difference of
        // 90999 ms gives 90 seconds.
        val elapsedSeconds = (CameraFilter.currentTime() - event.dateUtc) / 1000
        tvTimeAgo?.text =
            StringUtils.formatSecondsToHHMMSS(view.context, elapsedSeconds) + " " + view.context.getString(R.string.ago)
    }

    // endregion

    //region Private methods

    private fun showLoading() {
        // The hourglass is centred rather than scaled, and the shimmer keeps running until
        // setImage or showFailed stops it.
        ivImage?.scaleType = ImageView.ScaleType.CENTER
        ivImage?.setImageResource(R.drawable.ic_hourglass_empty_black_24dp)
        ivImage?.alpha = 1f
        layShimmer?.startShimmerAnimation()
    }

    private fun showFailed() {
        ivImage?.scaleType = ImageView.ScaleType.CENTER
        ivImage?.setImageResource(R.drawable.ic_broken_image_black_24dp)
        // The broken-image icon is drawn at a third of full opacity so the failure reads as
        // dimmed.
        ivImage?.alpha = 0.33f
        layShimmer?.stopShimmerAnimation()
    }

    //endregion

    fun bind(item: AlarmEvent, showCameraName: Boolean = true) {

        // Header rows return before the presenter is touched, so no presenter callbacks reach
        // them. A type that matches neither header string leaves tvHeader unchanged.
        if (appearance == EventsHelper.Appearance.HEADER) {

            if (item.type == "eventsListTimeHeader") {
                // dateUtc is formatted as day of month plus full month name, using the default
                // locale and time zone.
                tvHeader?.text = dayMonthFormat.format(item.dateUtc)
            } else if (item.type == "eventsListTextHeader") {
                tvHeader?.text = item.title
            }

            this.onClickListener = null
            return
        }

        // Normal event case.

        this.presenter.init(item, showCameraName)
        // The order is init, attachView, start; recycled() reverses it with stop, then detachView.
        this.presenter.attachView(this)
        this.presenter.start()

        // The listener property is read when the click happens, so the owner may assign it after
        // bind.
        this.layContent?.onClick { this@EventVH.onClickListener?.invoke() }
        // With no long-click listener set, false is returned and the long press is not consumed.
        this.layContent?.setOnLongClickListener { this@EventVH.onLongClickListener?.invoke() ?: false }

        // measure(0, 0) passes UNSPECIFIED specs, so measuredWidth is the width the content wants,
        // not the parent's. With no layContent, itemWidth becomes 0 and height becomes 0.
        this.layContent?.measure(0, 0)
        this.itemWidth = layContent?.measuredWidth ?: 0

        this.btnGotoLive?.onClick { this.presenter.execAction(EventDetailContract.Action.Live) }
        this.btnGotoArchive?.onClick { this.presenter.execAction(EventDetailContract.Action.Archive) }
        this.btnGotoPlan?.onClick { this.presenter.execAction(EventDetailContract.Action.Plan) }
        this.btnGotoMap?.onClick { this.presenter.execAction(EventDetailContract.Action.GeoMap) }
        this.btnGotoFace?.onClick { this.presenter.execAction(EventDetailContract.Action.Face) }
        this.btnShareImage?.onClick { this.presenter.execAction(EventDetailContract.Action.ShareImage) }

        // Each reaction button completes the alert with its own severity and records a matching
        // analytics label.
        btnReactionAlarm?.onClick {
            presenter.completeAlert(Severity.alarm)
            analytics.uiAction(this, "alert reaction: alarm")
        }
        btnReactionWarning?.onClick {
            presenter.completeAlert(Severity.warning)
            analytics.uiAction(this, "alert reaction: warning")
        }
        btnReactionFalse?.onClick {
            presenter.completeAlert(Severity.false_)
            analytics.uiAction(this, "alert reaction: \"false\"")
        }

        // Apply state.

        this.laySelection?.visibility = if (this.isSelected) View.VISIBLE else View.GONE
    }

    fun attached() {
        // No implementation.
    }

    /**
     * The presenter is stopped and detached first, so it no longer pushes data into a row that is
     * about to show another item.
     */
    fun recycled() {
        Timber.d("recycled $presenter")

        presenter.stop()
        presenter.detachView()

        // Cancels any pending load, drops the bitmap, makes the background transparent (colour 0)
        // and blanks the texts.
        this.loading.dispose()
        this.ivImage?.setImageBitmap(null)
        this.ivImage?.setBackgroundColor(0)
        this.tvTime?.text = ""
        this.tvTitle?.text = ""
        this.tvDescription?.text = ""
    }

    fun detached() {
        // No implementation.
    }

    /**
     * Recomputed on every read. An image is requested only when the layout has ivImage, live and
     * archive playback are offered only for PAGE and TAPE, and context is never fetched.
     */
    override val capabilities
        get() = EventDetailContract.View.Capabilities(
            requireImage = ivImage != null,
            playOnLive = appearance == EventsHelper.Appearance.PAGE || appearance == EventsHelper.Appearance.TAPE,
            playOnArchive = appearance == EventsHelper.Appearance.PAGE || appearance == EventsHelper.Appearance.TAPE,
            fetchContext = false
        )

    /**
     * For example, a measured width of 200 px gives a height of 300 px.
     */
    override val height: Int
        get() = (itemWidth * 1.5f).toInt()

    /**
     * Once visible, the container stays visible. It becomes visible when this action is available,
     * and is hidden only when it was not already visible and this action is unavailable. For
     * example, Live available followed by Archive unavailable leaves it visible.
     */
    override fun showAction(what: EventDetailContract.Action, isAvailable: Boolean) {
        layGotoButtons?.let {
            it.visibility = if (it.visibility == View.VISIBLE || isAvailable)
                View.VISIBLE
            else
                View.GONE
        }

        when (what) {
            // Actions not listed here change only the container's visibility.
            EventDetailContract.Action.Live -> btnGotoLive?.visibility = if (isAvailable) View.VISIBLE else View.GONE
            EventDetailContract.Action.Archive -> btnGotoArchive?.visibility = if (isAvailable) View.VISIBLE else View.GONE
            EventDetailContract.Action.Plan -> btnGotoPlan?.visibility = if (isAvailable) View.VISIBLE else View.GONE
            EventDetailContract.Action.GeoMap -> btnGotoMap?.visibility = if (isAvailable) View.VISIBLE else View.GONE
            EventDetailContract.Action.Face -> btnGotoFace?.visibility = if (isAvailable) View.VISIBLE else View.GONE
            EventDetailContract.Action.ShareImage -> btnShareImage?.visibility = if (isAvailable) View.VISIBLE else View.GONE
            else -> { /* No implementation. */ }
        }
    }

    override fun onAlertReviewError() {
        TODO("Not yet implemented")
    }

    override fun onAlertReviewed() {
        TODO("Not yet implemented")
    }

    override fun onLoadingStarted() {
        this.showLoading()
    }

    override fun onLoadingFailed() {
        showFailed()
    }

    override fun setAlertState(alertState: AlertState?, showActions: Boolean, showResult: Boolean) {
        // The reaction buttons are shown or hidden even when the state is null, and the severity
        // icon is hidden then; the titles change only for a non-null state.
        layReactionActions?.visibility = if (showActions) View.VISIBLE else View.GONE
        if (alertState == null) {
            ivSeverity?.visibility = View.GONE
            return
        }
        // The presentation supplies the colour, icon and name resources for the alert's severity.
        val presentation = AlertSeverityPresentation.of(alertState)
        ivSeverity?.visibility = View.VISIBLE
        // Tints the severity icon with the presentation colour before the icon drawable is set.
        ivSeverity?.setColorFilter(view.resources.getColor(presentation.colorResId))
        ivSeverity?.setImageResource(presentation.drawableResId)
        // reaction asks for a reaction and processing names the reviewer. closed shows the
        // reviewer with the severity name and replaces the description with the alert message. Any
        // other state leaves the texts from setTitles in place.
        when (alertState.state) {
            State.reaction -> {
                tvTitle?.text = view.resources.getString(R.string.alert_want_reaction)
            }
            State.processing -> {
                tvTitle?.text = view.resources.getString(R.string.event_on_review) + ": " + alertState.reviewer
            }
            State.closed -> {
                tvTitle?.text = alertState.reviewer + ": " + view.resources.getString(presentation.nameResId)
                tvDescription?.text = alertState.message
            }
            else -> {}
        }
    }

    companion object {
        /**
         * FastDateFormat is thread-safe, so one shared instance serves every holder.
         */
        private val dayMonthFormat = FastDateFormat.getInstance("dd MMMM")
    }
}
