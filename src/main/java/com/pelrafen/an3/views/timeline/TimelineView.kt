/*
 * Keeps a local copy of the visible interval and turns touches into changes of it. onTouchEvent
 * feeds the pinch detector, and the gesture detector while no pinch runs. Drags and pinches go
 * through changeVisibleInterval, which first updates visibleInterval and the ruler and then tells
 * the presenter. The presenter drives the view back through the Timeline.View methods, and
 * setVisibleInterval writes the same field. The export interval lives here too and is redrawn on
 * the ruler each time it moves; the presenter always receives a new TimeInterval built from the
 * field.
 */
package com.pelrafen.an3.views.timeline

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.pelrafen.an3.api.common.ThresholdLevel
import com.pelrafen.an3.media.mjpeg.BitmapVideoFrame
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.views.ArchiveSwitch
import com.pelrafen.app.R
import unnamed.CancelLoadingTask
import unnamed.DownloadingTask
import unnamed.TimelineInvalidateAction
import unnamed.TimelineTouchListener
import unnamed.TimelineTouchListener2

/**
 * The archive timeline of the camera screen: the [Ruler] with the intervals and the time scale,
 * zoom buttons, a loading indicator and an error line. Drags move and pinches scale the visible
 * interval, a tap goes to the tapped time, a long press opens the time picker; in export mode a
 * tap moves an edge of the export interval and the export button exports it. All of it is
 * reported to [presenter].
 */
class TimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), Timeline.View {

    /**
     * Assigning a presenter attaches this view to it on every assignment, even when the same
     * presenter is set again. Assigning null attaches nothing and does not detach the old
     * presenter.
     */
    var presenter: Timeline.Presenter? = null
        set(value) {
            field = value
            value?.attachView(this)
        }

    /** Share of the visible interval a zoom button adds or takes away. */
    val zoomStep = 0.5f

    private val ruler = Ruler(context, attrs).apply { id = R.id.ruler }
    private val progress = ProgressBar(context).apply { visibility = View.GONE }
    private val errorText = TextView(context).apply { visibility = View.GONE }
    private val zoomIn = ImageButton(context).apply { setImageResource(android.R.drawable.btn_plus) }
    private val zoomOut = ImageButton(context).apply { setImageResource(android.R.drawable.btn_minus) }
    /** Shown in export mode: exports the chosen interval. */
    private val exportButton = TextView(context).apply {
        setText(R.string.export)
        setPadding(24, 8, 24, 8)
        visibility = View.GONE
        // Passes a new TimeInterval built from exportInterval, not the field the view keeps
        // changing.
        setOnClickListener { presenter?.export(TimeInterval(exportInterval)) }
    }

    /**
     * Written only by setVisibleInterval, so it matches what the ruler shows. screenToTime and
     * timeSpan read it to convert pixels to time.
     */
    private val visibleInterval = TimeInterval.empty()
    private val exportInterval = TimeInterval.empty()
    private var exportMode = false
    /**
     * Set on the first onScroll of a drag and cleared on ACTION_UP or ACTION_CANCEL, so
     * onScrollStart fires once per drag.
     */
    private var scrolling = false

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true from onDown lets the detector go on to report the scroll, tap or long
        // press that follows.
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val time = screenToTime(e.x)
            if (exportMode) moveExportEdge(time) else presenter?.clickToTime(time)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            presenter?.showTimePicker(screenToTime(e.x))
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!scrolling) {
                scrolling = true
                presenter?.onScrollStart()
            }
            // distanceX is the previous x minus the current x, so dragging left gives a positive
            // shift later in time. Example: a 1000 px ruler showing 60000 ms, dragged 100 px left,
            // shifts the interval by 6000 ms.
            changeVisibleInterval(visibleInterval.moved(timeSpan(distanceX)))
            return true
        }
    })

    private val pinch = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Spreading the fingers gives a scaleFactor above 1, so its inverse shrinks the
            // interval around the time under the fingers. Example: scaleFactor 2 gives a factor of
            // 0.5.
            zoom(1.0 / detector.scaleFactor, screenToTime(detector.focusX))
            return true
        }
    })

    init {
        orientation = VERTICAL
        val controls = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(zoomOut)
            addView(zoomIn)
            addView(progress)
            addView(errorText)
            addView(exportButton)
        }
        addView(controls)
        addView(ruler, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        zoomIn.setOnTouchListener(TimelineTouchListener(this))
        zoomOut.setOnTouchListener(TimelineTouchListener2(this))
        ruler.setInvalidateListener(TimelineInvalidateAction(this))
    }

    /**
     * The layout's live/archive switch plays the side chosen; its speed row steps to the previous
     * recorded interval, slows, shows and quickens the archive speed, and steps to the next one.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Whichever side is chosen, playback is restarted afterwards.
        findViewById<ArchiveSwitch>(R.id.stateSwitch)?.onCheckedChangeListener = { live ->
            if (live) presenter?.switchToLive() else presenter?.switchToArchive()
            presenter?.playbackStart()
        }
        // Without this row in the layout, no speed buttons are built.
        val row = findViewById<LinearLayout>(R.id.laySpeedButtons) ?: return
        val speed = PlayingSpeed()
        val label = TextView(context).apply { text = speed.label }
        fun button(text: String, action: () -> Unit) = TextView(context).apply {
            this.text = text
            setPadding(24, 8, 24, 8)
            setOnClickListener { action() }
        }
        // The step runs first, so both the label and the presenter get the new speed.
        fun changeSpeed(step: () -> Unit) {
            step()
            label.text = speed.label
            presenter?.onChangeSpeed(speed.speed)
        }
        row.addView(button("|<") { presenter?.goPrevInterval() })
        row.addView(button("-") { changeSpeed(speed::dec) })
        row.addView(label)
        row.addView(button("+") { changeSpeed(speed::inc) })
        row.addView(button(">|") { presenter?.goNextInterval() })
    }

    /** The time under the x coordinate of the ruler: the inverse of [Ruler.timeToScreen]. */
    fun screenToTime(x: Float): Long =
        visibleInterval.begin + ((x - ruler.bounds.left).toDouble() / ruler.bounds.width() * visibleInterval.length).toLong()

    /** The time a horizontal distance in pixels stands for. */
    private fun timeSpan(dx: Float): Long = (dx.toDouble() / ruler.bounds.width() * visibleInterval.length).toLong()

    /** A press on a zoom button scales the visible interval by 1 + step around its centre. */
    fun onRulerDown(event: MotionEvent, step: Float) {
        // Only ACTION_DOWN counts, so one press zooms once however long it lasts. Example: step
        // 0.5 gives a factor of 1.5, turning 60 s into 90 s.
        if (event.action == MotionEvent.ACTION_DOWN) zoom(1.0 + step, visibleInterval.center)
    }

    private fun zoom(factor: Double, around: Long) {
        // Scaling a new interval built from visibleInterval means a result of zero length is
        // dropped without changing any state.
        val interval = TimeInterval(visibleInterval)
        interval.scale(factor, around)
        if (interval.length > 0) changeVisibleInterval(interval)
    }

    private fun changeVisibleInterval(interval: TimeInterval) {
        setVisibleInterval(interval)
        presenter?.onVisibleIntervalChanged(TimeInterval(interval))
    }

    /** In export mode a tap moves the nearer edge of the export interval to the tapped time. */
    private fun moveExportEdge(time: Long) {
        // Ties move the end. Example: for 100..200, a tap at 150 gives 50 < 50, which is false, so
        // the end becomes 150. A tap before the begin gives a negative left side, so the begin
        // moves out to it.
        if (time - exportInterval.begin < exportInterval.end - time) exportInterval.setBegin(time)
        else exportInterval.setEnd(time)
        ruler.setExportInterval(exportInterval)
        presenter?.onExportIntervalChanged(TimeInterval(exportInterval))
    }

    /**
     * Touches at or below the ruler's top are taken from the children and handled by onTouchEvent.
     * Touches above it still reach the zoom and export buttons.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = ev.y >= ruler.top

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // scrolling is reset before the detectors see the event, so the next drag reports
        // onScrollStart again.
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            scrolling = false
        }
        pinch.onTouchEvent(event)
        // The gesture detector is skipped while a pinch runs, so a two-finger zoom does not also
        // scroll or tap.
        if (!pinch.isInProgress) gestures.onTouchEvent(event)
        return true
    }

    /**
     * Compact mode hides only the zoom buttons.
     */
    fun setArchiveCompact(value: Boolean) {
        val visibility = if (value) View.GONE else View.VISIBLE
        zoomIn.visibility = visibility
        zoomOut.visibility = visibility
    }

    override fun setCompactMode(inCompactMode: Boolean) {
        ruler.isCompactView = inCompactMode
        ruler.requestLayout()
    }

    /**
     * Both live and archive leave export mode and give the ruler an empty export interval.
     */
    override fun showLive() {
        exportMode = false
        exportButton.visibility = View.GONE
        ruler.setExportInterval(TimeInterval.empty())
    }

    override fun showArchive() {
        exportMode = false
        exportButton.visibility = View.GONE
        ruler.setExportInterval(TimeInterval.empty())
    }

    /** The export interval starts as the middle third of the visible interval. */
    override fun showExport() {
        exportMode = true
        exportButton.visibility = View.VISIBLE
        // Integer division. Example: visible 0..90000 gives third = 30000 and an export interval
        // of 30000..60000.
        val third = visibleInterval.length / 3
        exportInterval.set(visibleInterval.begin + third, visibleInterval.end - third)
        ruler.setExportInterval(exportInterval)
        presenter?.onExportIntervalChanged(TimeInterval(exportInterval))
    }

    override fun setLoadedInterval(interval: TimeInterval) = ruler.setLoadedInterval(interval)

    /**
     * Posted, so it runs later on this view's UI thread, not within the caller.
     */
    override fun setDownloading(loadingInterval: TimeInterval) {
        post(DownloadingTask(this, loadingInterval))
    }

    override fun cancelLoading() {
        post(CancelLoadingTask(this))
    }

    override val minVisibleInterval: Long
        get() = ruler.minVisibleInterval

    /**
     * Setting the level also redraws the ruler.
     */
    override var visibleLevel: ThresholdLevel
        get() = ruler.visibleLevel
        set(value) {
            ruler.visibleLevel = value
            ruler.invalidate()
        }

    override fun onStartPlayback() = Unit

    override fun onStopPlayback() = Unit

    override fun setIntervals(intervals: List<TimeInterval>) {
        ruler.setIntervals(intervals)
        ruler.invalidate()
    }

    override fun setTime(time: Long) {
        ruler.setTime(time)
        ruler.invalidate()
    }

    override fun setArchiveInterval(interval: TimeInterval) = ruler.setArchiveInterval(interval)

    override fun setVisibleInterval(interval: TimeInterval) {
        visibleInterval.set(interval)
        ruler.setVisibleInterval(interval)
    }

    override fun setSnapshots(snapshots: List<BitmapVideoFrame>) = ruler.setSnapshots(snapshots)

    override fun showAlert(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    override fun setLoadingVisible(visible: Boolean) {
        progress.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showErrorMessage(message: String) {
        errorText.text = message
        // An empty message hides the error line.
        errorText.visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        fun getTimeUnitLengthForLevel(level: ThresholdLevel, t: Long): Long = Ruler.getTimeUnitLengthForLevel(level, t)
    }
}
