/*
 * Draws a horizontal timeline strip that maps a visible time span onto the view's width. In
 * compact mode it paints a thin band with the archive span. In expanded mode it paints, in order:
 * recorded intervals, a moving blink pattern over a pending load, labelled major ticks with faint
 * minor ticks, shadows, an export selection overlay and a cursor at the current time. Callers push
 * state through setters, most of which redraw, and every time-to-pixel conversion goes through
 * timeToScreen over bounds, which onLayout sets. loadingAnimator drives the blink offset and
 * phase, while moveAnimator interpolates the cursor time.
 */
package com.pelrafen.an3.views.timeline

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat

import com.pelrafen.app.R
import com.pelrafen.an3.api.common.ThresholdLevel
import com.pelrafen.an3.media.mjpeg.BitmapVideoFrame
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.utils.Colorify

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.TimeZone

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

import timber.log.Timber

class Ruler : FrameLayout {

    /**
     * Y of the bottom edge of the interval band, bounds.bottom minus marginS. internalInit
     * computes it while bounds is still all zeros, giving -marginS; onLayout sets the real value.
     */
    protected var baseline: Float = 0f

    /**
     * Cursor time in milliseconds. The setter redraws, so each moveAnimator frame that calls
     * setTime repaints the view.
     */
    protected var currentTime: Long = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Fraction from 0 to 1 supplied by loadingAnimator. The blink pattern's start is shifted right
     * by this fraction of tickStep. Ending or cancelling the animator resets it to 0.
     */
    var animationOffset: Float = 0f

    /**
     * Colour selector toggled by every drawBlinkSegment call, so neighbouring segments alternate
     * colours. It is reset from blinkPhase at the start of each pending-load draw.
     */
    protected var blinkState: Boolean = false

    /**
     * Flipped on every loadingAnimator repeat. As the offset wraps from 1 back to 0, every segment
     * slides back one tickStep, and the flip gives each screen position the colour it had just
     * before the wrap, so the pattern keeps moving without a jump.
     */
    protected var blinkPhase: Boolean = false

    /**
     * fillColor and the three colours below come from styled attributes. With the one-argument
     * constructor no attributes are read, so they stay 0, which is fully transparent.
     */
    protected var fillColor: Int = 0

    protected var intervalColor: Int = 0

    protected var loadingColor: Int = 0

    protected var labelColor: Int = 0

    /**
     * The blink segments alternate between the two colours in blinkColorPrimary and
     * blinkColorVibrant.
     */
    protected var blinkColorPrimary: Int = 0

    protected var blinkColorVibrant: Int = 0

    /**
     * Invoked after every invalidate so another component can follow this view's redraws. Only one
     * listener is held at a time.
     */
    private var invalidateListener: (() -> Unit)? = null

    protected val loadedInterval: TimeInterval = TimeInterval.empty()

    /**
     * Only the compact mode draws this span.
     */
    protected val archiveInterval: TimeInterval = TimeInterval.empty()

    /**
     * The time span mapped onto bounds' width. Tick placement and all screen positions derive from
     * it. It is updated in place with set, so the same instance is always referenced.
     */
    protected val visibleInterval: TimeInterval = TimeInterval.empty()

    /**
     * The span being loaded. A non-empty value starts the blink animation, and an empty one
     * cancels it.
     */
    protected val pendingInterval: TimeInterval = TimeInterval.empty()

    /**
     * Nullable because ResourcesCompat.getDrawable can return null. The expanded draw dereferences
     * shadowTop and shadowBottom with !!, and draws shadowLeft and shadowRight only when they are
     * present.
     */
    protected val shadowTop: Drawable?

    protected val shadowBottom: Drawable?

    protected val shadowLeft: Drawable?

    protected val shadowRight: Drawable?

    protected val cursorMarker: LayerDrawable

    /**
     * Pixels per dp. Used as the stroke width of major ticks and outlines, so those lines are one
     * dp thick.
     */
    protected val density: Float

    /**
     * The four margins are dimension resources in whole pixels, stored as floats. They act as the
     * layout units for every offset drawn below.
     */
    protected val marginT: Float

    protected val marginS: Float

    protected val marginM: Float

    protected val marginL: Float

    /**
     * Minor ticks are a third of this height.
     */
    protected val totalMargin: Float

    protected var textSize: Float = 0f

    /**
     * Minor tick spacing is doubled until it reaches at least this many pixels.
     */
    protected var minTickGap: Float = 0f

    protected var shadowHeight: Float = 0f

    /**
     * 46 dp in pixels; at density 2 this is 92. onMeasure uses it as the expanded height.
     */
    protected var expandedHeight: Float = 0f

    /**
     * Height of the recorded-interval rectangles above baseline. The top shadow sits directly
     * above this band.
     */
    protected var intervalHeight: Float = 0f

    /**
     * Used both as the compact view height and as the baseline for the archive span drawn in
     * compact mode.
     */
    protected var compactHeight: Float = 0f

    /**
     * Selects the tick unit. When drawing ticks, its value is capped at Day's value.
     */
    internal var visibleLevel: ThresholdLevel = ThresholdLevel.Hour
        set(value) {
            field = value
            invalidate()
        }

    protected var backgroundPaint: Paint = Paint()

    protected var borderPaint: Paint = Paint()

    protected var intervalPaint: Paint = Paint()

    protected var tickPaint: Paint = Paint()

    protected var outlinePaint: Paint = Paint()

    protected var labelPaint: Paint = Paint()

    protected var blinkPaint: Paint = Paint()

    protected var loadingPaint: Paint = Paint()

    /**
     * The content area inside the padding, set in onLayout. Its left edge and width define the
     * pixel range of timeToScreen.
     */
    var bounds: Rect = Rect()

    /**
     * Recorded spans. Only those intersecting visibleInterval are drawn, and replacing the list
     * does not redraw by itself.
     */
    private var intervals: List<TimeInterval> = LinkedList()

    private var snapshots: List<BitmapVideoFrame> = emptyList()

    /**
     * Indexed by ThresholdLevel.value and sized to the number of levels. internalInit fills every
     * entry, and readers dereference entries with !!. This array holds the unit name shown at the
     * top right.
     */
    protected var shortLabels: Array<String?> = arrayOfNulls(ThresholdLevel.values().size)

    /**
     * SimpleDateFormat patterns for tick labels. The Hour entry uses the locale's best pattern for
     * the skeleton "j", meaning hours in the locale's preferred 12- or 24-hour style.
     */
    protected var formats: Array<String?> = arrayOfNulls(ThresholdLevel.values().size)

    /**
     * Full-length patterns. formatTime uses the Second entry for the Undefined level.
     */
    protected var longLabels: Array<String?> = arrayOfNulls(ThresholdLevel.values().size)

    protected var loadingAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)

    protected var moveAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)

    /**
     * Width of one blink segment and the full travel of animationOffset.
     */
    protected var tickStep: Float = 0f

    /**
     * Selected export span. When non-empty, the area outside it is dimmed and both edges get
     * handles.
     */
    protected val exportInterval: TimeInterval = TimeInterval.empty()

    /**
     * The three export drawables are cast to LayerDrawable. If a resource is not a layer list,
     * construction throws ClassCastException.
     */
    protected var exportBeginDrawable: LayerDrawable = ResourcesCompat.getDrawable(resources, R.drawable.timeline_export_begin, context!!.theme) as LayerDrawable

    protected var exportEndDrawable: LayerDrawable = ResourcesCompat.getDrawable(resources, R.drawable.timeline_export_end, context!!.theme) as LayerDrawable

    protected var exportMidDrawable: LayerDrawable = ResourcesCompat.getDrawable(resources, R.drawable.timeline_export_mid, context!!.theme) as LayerDrawable

    /**
     * Drawing follows this flag immediately. onMeasure reads it too, but the setter only
     * invalidates, so the height changes at the next measure pass.
     */
    var isCompactView = true
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Called last in every constructor because it reads textSize, density and marginS, which must
     * already be set. It reads colours by styleable index when attrs exist, builds every Paint,
     * fills the three label tables and configures both animators.
     */
    fun internalInit(context: Context, attrs: AttributeSet?) {

        if (attrs != null) {

            val attributes = getContext().obtainStyledAttributes(attrs, R.styleable.timeline)

            fillColor = attributes.getColor(1, 0xFF444444.toInt())
            attributes.getColor(2, 0xAAA)
            intervalColor = attributes.getColor(4, 0xFF888888.toInt())
            loadingColor = attributes.getColor(0, 0xFF222222.toInt())
            labelColor = attributes.getColor(5, 0xFFFFFFFF.toInt())

            attributes.recycle()
        }

        // bounds is still empty here, so onLayout recomputes this value.
        baseline = bounds.bottom - marginS

        blinkColorPrimary = contextResources.getColor(R.color.colorPrimaryDark)
        blinkColorVibrant = contextResources.getColor(R.color.colorVibrant)

        contextResources.getColor(R.color.colorPrimaryDark)

        intervalPaint.color = intervalColor
        intervalPaint.strokeWidth = 1f
        intervalPaint.style = Paint.Style.FILL_AND_STROKE

        outlinePaint = Paint()
        outlinePaint.strokeWidth = density
        outlinePaint.style = Paint.Style.STROKE

        labelPaint = Paint()
        labelPaint.color = labelColor
        labelPaint.isAntiAlias = true
        labelPaint.textSize = textSize
        // Centre alignment makes the x passed to drawText the label's centre.
        labelPaint.textAlign = Paint.Align.CENTER
        labelPaint.isFakeBoldText = true
        labelPaint.typeface = ResourcesCompat.getFont(context, R.font.museo_sans_cyrl_500)
        // A shadow whose radius is marginS keeps labels readable over intervals and blink
        // segments.
        labelPaint.setShadowLayer(marginS, 0f, 0f, contextResources.getColor(R.color.shadow_black_s))

        tickPaint = Paint()
        tickPaint.alpha = 255
        tickPaint.color = labelColor
        tickPaint.style = Paint.Style.STROKE
        tickPaint.isAntiAlias = true

        blinkPaint = Paint()
        blinkPaint.style = Paint.Style.FILL_AND_STROKE
        blinkPaint.isDither = true

        loadingPaint = Paint()
        loadingPaint.color = loadingColor
        loadingPaint.style = Paint.Style.FILL_AND_STROKE
        loadingPaint.isAntiAlias = true
        loadingPaint.strokeWidth = 1f

        borderPaint = Paint()
        borderPaint.color = fillColor
        borderPaint.style = Paint.Style.FILL
        backgroundPaint = Paint()
        backgroundPaint.color = Colorify.setA(fillColor, 0.5f)
        backgroundPaint.style = Paint.Style.FILL

        // Every level needs an entry in all three tables, because formatTime and dispatchDraw
        // apply !! to them.
        shortLabels[ThresholdLevel.Undefined.value] = ""
        shortLabels[ThresholdLevel.Second.value] = resources.getString(R.string.time_sec)
        shortLabels[ThresholdLevel.Minute.value] = resources.getString(R.string.time_min)
        shortLabels[ThresholdLevel.Hour.value] = resources.getString(R.string.time_hour)
        shortLabels[ThresholdLevel.Day.value] = resources.getString(R.string.time_day)
        shortLabels[ThresholdLevel.Month.value] = resources.getString(R.string.time_mon)
        shortLabels[ThresholdLevel.Year.value] = resources.getString(R.string.time_year)
        shortLabels[ThresholdLevel.Century.value] = resources.getString(R.string.time_year)

        formats[ThresholdLevel.Undefined.value] = ""
        formats[ThresholdLevel.Second.value] = resources.getString(R.string.time_format_sec)
        formats[ThresholdLevel.Minute.value] = resources.getString(R.string.time_format_min)
        formats[ThresholdLevel.Hour.value] = DateFormat.getBestDateTimePattern(Locale.getDefault(), "j")
        formats[ThresholdLevel.Day.value] = resources.getString(R.string.time_format_day)
        formats[ThresholdLevel.Month.value] = resources.getString(R.string.time_format_mon)
        formats[ThresholdLevel.Year.value] = resources.getString(R.string.time_format_year)
        formats[ThresholdLevel.Century.value] = resources.getString(R.string.time_format_century)

        longLabels[ThresholdLevel.Undefined.value] = ""
        longLabels[ThresholdLevel.Second.value] = resources.getString(R.string.time_format_long_sec)
        longLabels[ThresholdLevel.Minute.value] = resources.getString(R.string.time_format_long_min)
        longLabels[ThresholdLevel.Hour.value] = resources.getString(R.string.time_format_long_hour)
        longLabels[ThresholdLevel.Day.value] = resources.getString(R.string.time_format_long_day)
        longLabels[ThresholdLevel.Month.value] = resources.getString(R.string.time_format_long_mon)
        longLabels[ThresholdLevel.Year.value] = resources.getString(R.string.time_format_long_year)
        longLabels[ThresholdLevel.Century.value] = resources.getString(R.string.time_format_long_century)

        // Linear 500 ms cycles that restart from 0. Each repeat flips blinkPhase, and end or
        // cancel resets animationOffset so a stopped load draws unshifted.
        loadingAnimator.repeatMode = ValueAnimator.RESTART
        loadingAnimator.repeatCount = 100500
        loadingAnimator.duration = 500
        loadingAnimator.interpolator = LinearInterpolator()
        loadingAnimator.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {
                blinkPhase = !blinkPhase
            }

            override fun onAnimationEnd(animation: Animator) {
                animationOffset = 0f
            }

            override fun onAnimationCancel(animation: Animator) {
                animationOffset = 0f
            }
        })

        // 200 ms eased cursor moves. setTime with animation replaces these update listeners with
        // its own, which call setTime and so also redraw.
        moveAnimator.duration = 200
        moveAnimator.interpolator = AccelerateDecelerateInterpolator()
        moveAnimator.addUpdateListener {
            invalidate()
        }
    }

    /**
     * The three constructors run the same setup, computing drawables, density and size fields
     * before internalInit, which depends on them. This one passes no attributes, so the colours
     * keep their zero defaults.
     */
    constructor(context: Context) : super(context) {

        ResourcesCompat.getDrawable(resources, R.drawable.interval2, context.theme)
        shadowTop = ResourcesCompat.getDrawable(resources, R.drawable.shadow_top, context.theme)
        shadowBottom = ResourcesCompat.getDrawable(resources, R.drawable.shadow_bottom, context.theme)
        shadowLeft = ResourcesCompat.getDrawable(resources, R.drawable.shadow_left, context.theme)
        shadowRight = ResourcesCompat.getDrawable(resources, R.drawable.shadow_right, context.theme)
        cursorMarker = ResourcesCompat.getDrawable(resources, R.drawable.cursor_marker_5, context.theme) as LayerDrawable

        density = contextResources.displayMetrics.density

        marginT = contextResources.getDimensionPixelSize(R.dimen.margin_t).toFloat()
        marginS = contextResources.getDimensionPixelSize(R.dimen.margin_s).toFloat()
        marginM = contextResources.getDimensionPixelSize(R.dimen.margin_m).toFloat()
        marginL = contextResources.getDimensionPixelSize(R.dimen.margin_l).toFloat()

        // With example margins T=2, S=4, M=8 and L=16: totalMargin is 24, textSize is 10,
        // minTickGap is 6 and intervalHeight is expandedHeight minus 8.
        totalMargin = marginL + marginM

        textSize = marginM + marginT
        minTickGap = marginT + marginS

        shadowHeight = marginS
        expandedHeight = 46 * resources.displayMetrics.density
        intervalHeight = expandedHeight - 2 * shadowHeight
        compactHeight = marginS
        tickStep = marginM

        internalInit(context, null)
    }

    /**
     * The XML-inflation path. attrs supplies the timeline colours.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        ResourcesCompat.getDrawable(resources, R.drawable.interval2, context.theme)
        shadowTop = ResourcesCompat.getDrawable(resources, R.drawable.shadow_top, context.theme)
        shadowBottom = ResourcesCompat.getDrawable(resources, R.drawable.shadow_bottom, context.theme)
        shadowLeft = ResourcesCompat.getDrawable(resources, R.drawable.shadow_left, context.theme)
        shadowRight = ResourcesCompat.getDrawable(resources, R.drawable.shadow_right, context.theme)
        cursorMarker = ResourcesCompat.getDrawable(resources, R.drawable.cursor_marker_5, context.theme) as LayerDrawable

        density = contextResources.displayMetrics.density

        marginT = contextResources.getDimensionPixelSize(R.dimen.margin_t).toFloat()
        marginS = contextResources.getDimensionPixelSize(R.dimen.margin_s).toFloat()
        marginM = contextResources.getDimensionPixelSize(R.dimen.margin_m).toFloat()
        marginL = contextResources.getDimensionPixelSize(R.dimen.margin_l).toFloat()

        totalMargin = marginL + marginM

        textSize = marginM + marginT
        minTickGap = marginT + marginS

        shadowHeight = marginS
        expandedHeight = 46 * resources.displayMetrics.density
        intervalHeight = expandedHeight - 2 * shadowHeight
        compactHeight = marginS
        tickStep = marginM

        internalInit(context, attrs)
    }

    /**
     * Same setup as above, with a default style attribute passed to the superclass.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        ResourcesCompat.getDrawable(resources, R.drawable.interval2, context.theme)
        shadowTop = ResourcesCompat.getDrawable(resources, R.drawable.shadow_top, context.theme)
        shadowBottom = ResourcesCompat.getDrawable(resources, R.drawable.shadow_bottom, context.theme)
        shadowLeft = ResourcesCompat.getDrawable(resources, R.drawable.shadow_left, context.theme)
        shadowRight = ResourcesCompat.getDrawable(resources, R.drawable.shadow_right, context.theme)
        cursorMarker = ResourcesCompat.getDrawable(resources, R.drawable.cursor_marker_5, context.theme) as LayerDrawable

        density = contextResources.displayMetrics.density

        marginT = contextResources.getDimensionPixelSize(R.dimen.margin_t).toFloat()
        marginS = contextResources.getDimensionPixelSize(R.dimen.margin_s).toFloat()
        marginM = contextResources.getDimensionPixelSize(R.dimen.margin_m).toFloat()
        marginL = contextResources.getDimensionPixelSize(R.dimen.margin_l).toFloat()

        totalMargin = marginL + marginM

        textSize = marginM + marginT
        minTickGap = marginT + marginS

        shadowHeight = marginS
        expandedHeight = 46 * resources.displayMetrics.density
        intervalHeight = expandedHeight - 2 * shadowHeight
        compactHeight = marginS
        tickStep = marginM

        internalInit(context, attrs)
    }

    /**
     * Maps begin and end to x and fills a rectangle from baseline minus height plus 1 down to
     * baseline. Spans narrower than 2*marginS are widened around their centre; with marginS 4, a 1
     * px span at x=100 becomes 96 to 104. Both edges are then clamped into bounds, so spans partly
     * off-screen are cut at the edge and fully off-screen ones shrink to zero width. Nothing is
     * drawn in the layout editor.
     */
    protected fun drawInterval(canvas: Canvas, interval: TimeInterval, baseline: Float, height: Float, color: Int) {

        if (isInEditMode) {
            return
        }

        val indent = marginS
        val area = RectF(timeToScreen(interval.begin), baseline - height + 1, timeToScreen(interval.end), baseline)

        if (area.width() < 2 * indent) {

            val centerX = area.centerX()
            area.left = centerX - indent
            area.right = centerX + indent
        }

        area.left = max(bounds.left.toFloat(), min(area.left, bounds.right.toFloat()))
        area.right = max(bounds.left.toFloat(), min(area.right, bounds.right.toFloat()))

        // Setting color also sets alpha from the colour, so alpha must be assigned after it.
        intervalPaint.color = color
        intervalPaint.alpha = 225

        canvas.drawRect(area, intervalPaint)
    }

    /**
     * Paints one segment with half alpha in the colour chosen by blinkState, then toggles
     * blinkState so the next call uses the other colour.
     */
    protected fun drawBlinkSegment(canvas: Canvas, left: Float, right: Float, baseline: Float) {

        blinkPaint.color = if (blinkState) blinkColorPrimary else blinkColorVibrant
        blinkPaint.alpha = 128

        canvas.drawRect(left, baseline, right, baseline, blinkPaint)

        blinkState = !blinkState
    }

    /**
     * Selects the pattern for the level from overrideFormat; the Undefined level uses the long
     * seconds pattern instead. A new SimpleDateFormat is built per call with the default locale
     * and time zone. A pattern that fails to format is logged and yields an empty string, but a
     * null table entry throws before the try.
     */
    protected fun formatTime(level: ThresholdLevel, timeMillis: Long, overrideFormat: Array<String?>): String {

        val timeFormat = if (level != ThresholdLevel.Undefined) {
            overrideFormat[level.value]!!
        } else {
            longLabels[ThresholdLevel.Second.value]!!
        }

        return try {
            SimpleDateFormat(timeFormat, Locale.getDefault()).format(Date(timeMillis))
        } catch (e: Exception) {
            Timber.e(e)
            ""
        }
    }

    /**
     * An empty interval sends startLoading into its cancel branch.
     */
    internal fun cancelLoading() {
        val empty: TimeInterval = TimeInterval.empty()
        startLoading(empty)
    }

    /**
     * Linear mapping x = left + (time - begin) / length * width, computed in double so the ratio
     * is not truncated. With bounds 0 to 1000 and visible 0 to 60,000, time 15,000 maps to 250.
     * Times outside the visible span map outside bounds.
     */
    fun timeToScreen(time: Long): Float {
        return (bounds.left + (time - visibleInterval.begin).toDouble() / visibleInterval.length * bounds.width()).toFloat()
    }

    /**
     * Undefined makes formatTime use the long seconds pattern, so the formats argument is not read
     * here.
     */
    internal fun timeToString(time: Long): String = formatTime(ThresholdLevel.Undefined, time, formats)

    fun setSnapshots(snapshots: List<BitmapVideoFrame>) {
        this.snapshots = snapshots

        invalidate()
    }

    /**
     * Goes through the currentTime setter, so the view redraws.
     */
    fun setTime(time: Long) {
        currentTime = time
    }

    /**
     * When animated, starts from the current cursor if the target is visible, otherwise from the
     * visible edge nearest the target. With visible 1000 to 2000 and target 5000, the start is
     * 2000, and halfway through the time is 3500. Old update listeners are removed first, so a new
     * call replaces the previous target.
     */
    fun setTime(targetTime: Long, animated: Boolean) {

        if (animated) {
            val startTime = if (visibleInterval.contains(targetTime)) {
                currentTime
            } else {
                var time = if (targetTime < visibleInterval.begin) visibleInterval.begin else targetTime
                if (visibleInterval.end < targetTime) {
                    time = visibleInterval.end
                }
                time
            }

            moveAnimator.removeAllUpdateListeners()
            moveAnimator.addUpdateListener {
                setTime(startTime + ((targetTime - startTime) * (it.animatedValue as Float)).toLong())
            }
            moveAnimator.start()
        } else {
            this.setTime(targetTime)
            setTime(targetTime)
        }
    }

    /**
     * Milliseconds covered by marginM pixels. Length is integer-divided by width, giving ms per
     * pixel, and a zero width yields 0. With length 60,000, width 1000 and marginM 8, the result
     * is 60*8 = 480. Pending loads shorter than this are not animated.
     */
    val minVisibleInterval: Long
        get() {

            val minVisibleInterval: Long = try {
                visibleInterval.length / bounds.width()
            } catch (e: ArithmeticException) {
                0
            }

            return (minVisibleInterval * marginM).roundToLong()
        }

    /**
     * X of the given time and y at the top of the interval band, both truncated to whole pixels.
     */
    internal fun getPoint(atTime: Long): Point {

        return Point(
            timeToScreen(atTime).toInt(),
            (baseline - intervalHeight).toInt()
        )
    }

    internal fun setIntervals(intervals: List<TimeInterval>) {
        this.intervals = intervals
    }

    internal fun setInvalidateListener(invalidateListener: () -> Unit) {
        this.invalidateListener = invalidateListener
    }

    internal fun setLoadedInterval(interval: TimeInterval) {
        this.loadedInterval.set(interval)

        invalidate()
    }

    internal fun setVisibleInterval(interval: TimeInterval) {
        this.visibleInterval.set(interval)

        invalidate()
    }

    internal fun setArchiveInterval(interval: TimeInterval) {
        this.archiveInterval.set(interval)

        invalidate()
    }

    /**
     * Stores the pending span and drops earlier update listeners so only one is attached. A
     * non-empty span attaches a listener that copies the animated fraction into animationOffset
     * and redraws, then starts or restarts the animator. An empty span cancels it, which resets
     * the offset through the cancel callback, and redraws so the blink disappears.
     */
    internal fun startLoading(loadingInterval: TimeInterval) {
        pendingInterval.set(loadingInterval)

        loadingAnimator.removeAllUpdateListeners()

        if (!pendingInterval.isEmpty) {
            loadingAnimator.addUpdateListener {
                animationOffset = it.animatedValue as Float
                invalidate()
            }
            loadingAnimator.start()
        } else {
            loadingAnimator.cancel()
            invalidate()
        }
    }

    fun setExportInterval(interval: TimeInterval) {
        exportInterval.set(interval)

        invalidate()
    }

    private val contextResources: Resources
        get() = context!!.resources

    /**
     * Layers are painted back to front, so later steps cover earlier ones: background, intervals,
     * blink, ticks and labels, shadows, export overlay, cursor. super.dispatchDraw runs last, so
     * child views draw on top of everything.
     */
    override fun dispatchDraw(canvas: Canvas) {

        if (isCompactView) {

            canvas.drawRect(bounds, backgroundPaint)
            // The baseline and height are both compactHeight, so the archive rectangle runs from
            // y=1 to compactHeight.
            drawInterval(canvas, archiveInterval, compactHeight, compactHeight, intervalColor)
        } else {

            val baseline = baseline

            // The background is inset by marginS at the top and bottom.
            canvas.drawRect(
                Rect(
                    bounds.left,
                    bounds.top + marginS.toInt(),
                    bounds.right,
                    bounds.bottom - marginS.toInt()
                ),
                backgroundPaint
            )

            if (!isInEditMode) {
                intervals.filter { visibleInterval.intersects(it) }.forEach {
                    drawInterval(canvas, it, baseline, intervalHeight, intervalColor)
                }
            }

            run {

                // Animates only when the pending span overlaps the view and spans at least about
                // marginM pixels.
                if (pendingInterval.intersects(visibleInterval) && pendingInterval.length >= minVisibleInterval) {

                    val interval = pendingInterval.cutTo(visibleInterval)
                    val beginX = timeToScreen(interval.begin)
                    val endX = timeToScreen(interval.end)
                    val start = beginX + animationOffset * tickStep

                    // Resetting from blinkPhase makes each frame's colours depend only on the
                    // phase and the offset.
                    blinkState = blinkPhase
                    // The first segment runs from beginX to the shifted start, then full tickStep
                    // segments follow until x comes within two steps of endX, then one full
                    // segment and a remainder. With beginX 0, endX 100, tickStep 10 and offset
                    // 0.5, the segments are 0–5, 5–15, …, 75–85, 85–95 and 95–100.
                    run {
                        var x = start
                        drawBlinkSegment(canvas, beginX, x, baseline)
                        while (x < endX - 2 * tickStep) {
                            drawBlinkSegment(canvas, x, x + tickStep, baseline)
                            x += tickStep
                        }
                        drawBlinkSegment(canvas, x, x + tickStep, baseline)
                        drawBlinkSegment(canvas, x + tickStep, endX, baseline)
                    }
                }
            }

            if (!isInEditMode) {

                // Uses the entry at index min(visibleLevel.value, Day.value) of values(), so
                // levels with a larger value draw with that entry.
                val level = ThresholdLevel.values()[minOf(visibleLevel.value, ThresholdLevel.Day.value)]

                // The step length comes from the visible centre. With zero left padding,
                // lineFeedSize is the pixel width of one step: one hour over a visible day on 960
                // px gives 40.
                val step = getTimeUnitLengthForLevel(level, visibleInterval.center)
                val lineFeedSize = timeToScreen(visibleInterval.begin + step)
                // Rounds the first tick down to a whole step. The modulo is taken on local time,
                // so Day ticks fall on local midnight. Example in UTC: begin 90,000,000
                // with step 86,400,000 gives 86,400,000.
                val zoneOffset = TimeZone.getDefault().getOffset(visibleInterval.begin).toLong()
                var time = visibleInterval.begin - (visibleInterval.begin + zoneOffset) % step

                while (time < visibleInterval.end) {

                    val startPos = timeToScreen(time)
                    val left = startPos.roundToInt()
                    val right = (startPos + lineFeedSize).roundToInt()
                    val compWidth = right - left
                    // The label is parsed as an integer, and non-numeric labels count as odd.
                    val s = formatTime(level, time, formats)
                    val even: Boolean =
                        try {
                            s.toInt() % 2 == 0
                        } catch (e: Exception) {
                            false
                        }

                    // When labels are too dense, each even label spans two units
                    val align = (compWidth < 3 * textSize) && even
                    val scale = if (align) 2 else 1

                    // For paired labels, both the pixel span and the time advance double, so the
                    // following odd unit gets no label or major tick. At 25 px per hour with
                    // textSize 10, "14" spans two hours and the next label is "16".
                    val stepWidth = scale * lineFeedSize
                    val stepLength = scale * step
                    val labelOffset = stepWidth / 2

                    // The label is centred in its span, marginM above baseline.
                    canvas.drawText(s, (left + labelOffset).toFloat(), baseline - marginM, labelPaint)

                    tickPaint.alpha = 255
                    tickPaint.strokeWidth = density
                    // The major tick runs from marginL minus marginT above baseline down to
                    // baseline.
                    canvas.drawLine(startPos, baseline - marginL + marginT, startPos, baseline, tickPaint)

                    // Number of minor subdivisions per step. For Day, 12 gives two-hour marks, and
                    // for Hour or Minute, 60 gives single units.
                    val count = when (level) {
                        ThresholdLevel.Month -> calendar.also {
                            it.timeInMillis = time
                        }.getMaximum(Calendar.DAY_OF_MONTH)
                        ThresholdLevel.Day -> 12
                        ThresholdLevel.Hour -> 60
                        ThresholdLevel.Minute -> 60
                        ThresholdLevel.Second -> 1
                        ThresholdLevel.Year -> 12
                        ThresholdLevel.Century -> 10
                        else -> 8 / level.value
                    }

                    // Spacing is doubled until it is at least minTickGap. With stepWidth 40 and
                    // count 60: 0.67, 1.33, 2.67, 5.33, then 10.67 with minTickGap 6.
                    var tickGap = stepWidth / count
                    while (tickGap < minTickGap) {
                        tickGap *= 2
                    }

                    // A faint hairline; stroke width 0 draws one pixel.
                    tickPaint.alpha = 64
                    tickPaint.strokeWidth = 0f

                    run {
                        // Minor ticks lie strictly inside the step and are a third of totalMargin
                        // tall.
                        var dp = startPos + tickGap
                        while (dp < startPos + stepWidth) {
                            canvas.drawLine(dp, baseline - totalMargin / 3, dp, baseline, tickPaint)
                            dp += tickGap
                        }
                    }

                    time += stepLength
                }

                // The top shadow sits just above the interval band, and the bottom shadow just
                // below baseline.
                shadowTop!!.setBounds(
                    bounds.left,
                    (baseline - intervalHeight - shadowHeight).roundToInt(),
                    bounds.right,
                    (baseline - intervalHeight + 1).roundToInt()
                )
                shadowTop.draw(canvas)

                shadowBottom!!.setBounds(bounds.left, baseline.roundToInt(), bounds.right, (baseline + shadowHeight).roundToInt())
                shadowBottom.draw(canvas)

                // The unit name for the tick level is drawn near the top-right corner.
                val text = shortLabels[level.value]!!
                val measureText = labelPaint.measureText(text).toFloat()

                canvas.drawText(text, bounds.right - measureText, bounds.top + marginL + marginT, labelPaint)
            }

            run {
                val intervalHeight = intervalHeight
                if (!isInEditMode && !exportInterval.isEmpty) {
                    // The export rectangle is inset one dp inside the interval band vertically.
                    val exportRect = RectF(
                        timeToScreen(exportInterval.begin),
                        baseline - intervalHeight + resources.displayMetrics.density,
                        timeToScreen(exportInterval.end),
                        baseline - resources.displayMetrics.density
                    )

                    // Spans narrower than 2*marginS are widened around their centre, like
                    // drawInterval.
                    val minSize = 2 * marginS
                    if (exportRect.width() < minSize) {

                        val centerX = exportRect.centerX()
                        exportRect.left = centerX - marginS
                        exportRect.right = centerX + marginS
                    }

                    // Edges may extend 5% of the width past bounds, so handles can sit just
                    // off-screen; at width 1000 that is 50 px on each side.
                    val border = 0.05f * bounds.width()

                    exportRect.left = exportRect.left.coerceIn(bounds.left - border, bounds.right + border)
                    exportRect.right = exportRect.right.coerceIn(bounds.left - border, bounds.right + border)

                    // A second layer of background paint darkens the parts outside the selection.
                    canvas.drawRect(RectF(bounds.left.toFloat(), bounds.top + marginS, exportRect.left, bounds.bottom - marginS), backgroundPaint)
                    canvas.drawRect(RectF(exportRect.right, bounds.top + marginS, bounds.right.toFloat(), bounds.bottom - marginS), backgroundPaint)

                    // The begin handle is marginL wide, left of the selection, at full height.
                    // roundOut expands the float rectangle to whole pixels covering it.
                    exportBeginDrawable.setBounds(RectF(exportRect.left - marginL, bounds.top.toFloat(), exportRect.left, bounds.bottom.toFloat()).let {
                        val output = Rect()
                        it.roundOut(output)
                        output
                    })
                    exportBeginDrawable.draw(canvas)

                    exportEndDrawable.setBounds(RectF(exportRect.right, bounds.top.toFloat(), exportRect.right + marginL, bounds.bottom.toFloat()).let {
                        val output = Rect()
                        it.roundOut(output)
                        output
                    })
                    exportEndDrawable.draw(canvas)

                    // The middle drawable fills above the selection here and below it in the next
                    // draw.
                    exportMidDrawable.setBounds(RectF(exportRect.left, bounds.top.toFloat(), exportRect.right, exportRect.top).let {
                        val output = Rect()
                        it.roundOut(output)
                        output
                    })
                    exportMidDrawable.draw(canvas)

                    exportMidDrawable.setBounds(RectF(exportRect.left, exportRect.bottom, exportRect.right, bounds.bottom.toFloat()).let {
                        val output = Rect()
                        it.roundOut(output)
                        output
                    })
                    exportMidDrawable.draw(canvas)

                    // Four bars 2*marginT wide run along both edges, above and below the
                    // selection.
                    canvas.drawRect(exportRect.left - marginT, bounds.top + 1f, exportRect.left + marginT, exportRect.top, borderPaint)
                    canvas.drawRect(exportRect.right - marginT, bounds.top + 1f, exportRect.right + marginT, exportRect.top, borderPaint)
                    canvas.drawRect(exportRect.left - marginT, exportRect.bottom + 1f, exportRect.left + marginT, bounds.bottom - 1f, borderPaint)
                    canvas.drawRect(exportRect.right - marginT, exportRect.bottom + 1f, exportRect.right + marginT, bounds.bottom - 1f, borderPaint)
                }
            }

            // In the layout editor the cursor is centred, since no time data is used there.
            val cursorX = if (isInEditMode) {
                bounds.width() / 2f
            } else {
                timeToScreen(currentTime)
            }

            // The cursor gets a shadow marginM wide on each side and a marker 2*marginT wide.
            shadowLeft?.setBounds((cursorX - marginM).toInt(), bounds.top, cursorX.toInt(), bounds.bottom)
            shadowLeft?.draw(canvas)

            shadowRight?.setBounds(cursorX.toInt(), bounds.top, (cursorX + marginM).toInt(), bounds.bottom)
            shadowRight?.draw(canvas)

            cursorMarker.bounds = Rect(
                (cursorX - marginT).roundToInt(),
                bounds.top,
                (cursorX + marginT).roundToInt(),
                bounds.bottom
            )
            cursorMarker.draw(canvas)
        }

        super.dispatchDraw(canvas)
    }

    /**
     * Redraws and then notifies the listener, so observers also hear about redraws triggered by
     * the property setters.
     */
    override fun invalidate() {
        super.invalidate()
        invalidateListener?.invoke()
    }

    /**
     * Recomputes bounds from the measured size minus padding, and baseline from bounds, only when
     * the layout changed.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (changed) {

            bounds.set(paddingLeft, paddingTop, measuredWidth - paddingRight, measuredHeight - paddingBottom)
            baseline = bounds.bottom - marginS

            invalidate()
        }
    }

    /**
     * The width spec passes through unchanged, and the height is forced EXACTLY to the compact or
     * expanded size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                if (isCompactView) compactHeight.roundToInt() else expandedHeight.roundToInt(),
                View.MeasureSpec.EXACTLY
            )
        )
    }

    companion object {

        /**
         * One shared Calendar. Each use sets timeInMillis before reading from it.
         */
        private val calendar = Calendar.getInstance()

        /**
         * Day and shorter levels are fixed lengths that ignore daylight-saving shifts. Month and
         * Year multiply one day by Calendar.getMaximum, which returns the largest value a field
         * can take rather than the count for t's own month or year. For a Gregorian calendar, Year
         * is 86,400,000 × 366 and Century is that × 100. Any other level falls back to one second.
         */
        fun getTimeUnitLengthForLevel(level: ThresholdLevel, t: Long): Long {

            return when (level) {
                ThresholdLevel.Century -> getTimeUnitLengthForLevel(ThresholdLevel.Year, t) * 100
                ThresholdLevel.Year -> getTimeUnitLengthForLevel(ThresholdLevel.Day, t) * calendar.also {
                    it.timeInMillis = t
                }.getMaximum(Calendar.DAY_OF_YEAR).toLong()
                ThresholdLevel.Month -> getTimeUnitLengthForLevel(ThresholdLevel.Day, t) * calendar.also {
                    it.timeInMillis = t
                }.getMaximum(Calendar.DAY_OF_MONTH).toLong()
                ThresholdLevel.Day -> 24L * 60 * 60 * 1000
                ThresholdLevel.Hour -> 60L * 60 * 1000
                ThresholdLevel.Minute -> 60L * 1000
                ThresholdLevel.Second -> 1000L
                else -> getTimeUnitLengthForLevel(
                    ThresholdLevel.Second,
                    t
                )
            }
        }
    }
}
