/*
 * Static, stateless helpers for layout, measurement, touch hit-testing, chip creation and time
 * values. Several helpers read system or theme values at call time: bar heights come from platform
 * dimension resources, colors from theme attributes, and screen size from displayMetrics. Both
 * chip builders go through createChip for text, click handling and corner radius, and tint
 * relative to getSurfaceValue so that colors follow the theme surface. The touch helpers compare
 * screen coordinates, so callers pass rawX and rawY.
 */
package com.pelrafen.an3.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.Size
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.appcompat.widget.Toolbar
import com.pelrafen.app.R
import com.pelrafen.an3.utils.textdrawable.TextDrawable
import com.google.android.material.chip.Chip
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.ceil
import kotlin.math.round
import unnamed.HeightSyncListener

object ViewUtils {

    /**
     * Reads the theme's colorSurface, passes it to Colorify.getV and clamps the result to
     * 0.2..0.7, so chip colors derived from it stay within that band.
     */
    fun getSurfaceValue(context: Context): Float {
        val bgColor = getThemeColorByAttr(context, R.attr.colorSurface)
        return Colorify.getV(bgColor).coerceIn(0.2f, 0.7f)
    }

    /**
     * Each call adds one more listener to root's view tree observer, and nothing here removes it.
     */
    fun adjustToScreenSize(root: View, target: View) {
        root.viewTreeObserver.addOnGlobalLayoutListener(
            HeightSyncListener(target, root)
        )
    }

    /**
     * Places the toolbar below the status bar plus a margin_m gap. The layout params must be
     * MarginLayoutParams or the cast throws, and they are assigned back so the change takes
     * effect.
     */
    fun adjustToolbarLayout(toolbar: ViewGroup) {
        val p = toolbar.layoutParams as ViewGroup.MarginLayoutParams
        p.topMargin = getStatusBarHeight(toolbar.context) + toolbar.resources.getDimension(R.dimen.margin_m).toInt()
        toolbar.layoutParams = p
    }

    /**
     * The checked icon is hidden, the corner radius is margin_s, and onClickAction receives the
     * chip itself.
     */
    fun createChip(context: Context, text: String, onClickAction: (Chip) -> Unit): Chip =
        Chip(context).apply {
            this.text = text
            isClickable = true
            isCheckedIconVisible = false
            chipCornerRadius = context.resources.getDimension(R.dimen.margin_s)
            onClick { onClickAction(this) }
        }

    /**
     * Works in dp. Example: 1080 px wide, 2220 px high at density 2.625 gives 411.4 x 845.7 dp. A
     * desiredItemW of 150 gives ceil(2.74) = 3 columns of 137.1 dp, and rows are 0.9 of that
     * (123.4 dp), so ceil(6.85) = 7 rows.
     */
    fun calcOptimalLayout(resources: Resources, desiredItemW: Float): Size {
        val density = resources.displayMetrics.density
        val widthPx = resources.displayMetrics.widthPixels
        val heightPx = resources.displayMetrics.heightPixels
        val width = widthPx / density
        val height = heightPx / density

        val ncols = ceil(width / desiredItemW).toInt()
        val itemW = width / ncols
        val nrows = ceil(height.toDouble() / (itemW * 0.9f)).toInt()
        return Size(ncols, nrows)
    }

    /**
     * Example: landscape 845.7 x 411.4 dp gives a ratio of 2.056, so desiredColumns 3 becomes
     * round(6.17) = 6 columns of 140.95 dp. Rows of 126.9 dp then give ceil(3.24) = 4.
     */
    fun calcOptimalLayout2(resources: Resources, desiredColumns: Int): Size {
        val density = resources.displayMetrics.density
        val widthPx = resources.displayMetrics.widthPixels
        val heightPx = resources.displayMetrics.heightPixels
        val width = widthPx / density
        val height = heightPx / density

        val ratio = width / height
        // Portrait keeps desiredColumns as given, and any other orientation scales it by the
        // width/height ratio.
        val ncols = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            desiredColumns
        } else {
            round(desiredColumns * ratio).toInt()
        }
        val itemW = width / ncols
        val nrows = ceil(height.toDouble() / (itemW * 0.9f)).toInt()
        return Size(ncols, nrows)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun enableScroll(view: View) {
        if (view is TextView) {
            view.movementMethod = ScrollingMovementMethod()
        }
        // keep the parent from intercepting touches so the view itself can scroll
        view.setOnTouchListener(View.OnTouchListener { v, event ->
            if (v?.parent != null) {
                v.parent.requestDisallowInterceptTouchEvent(true)
            }
            // Returning false leaves the event unconsumed, so the view's own handling, including
            // the scrolling movement method, still runs.
            false
        })
    }

    /**
     * Resolves actionBarSize from the theme and converts it to pixels. It returns 0 if the
     * attribute doesn't resolve or if any exception is thrown.
     */
    fun getActionBarHeight(context: Context): Int {
        val tv = TypedValue()
        return try {
            if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true))
                TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
            else 0
        } catch (ignored: Exception) {
            0
        }
    }

    /**
     * Looks up the platform dimen by name. getIdentifier gives 0 when the dimen is missing, which
     * yields 0, and toInt truncates the pixel value.
     */
    fun getNavBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0)
            context.resources.getDimension(resourceId).toInt()
        else 0
    }

    /**
     * Uses the same lookup as getNavBarHeight, applied to the status bar dimen.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0)
            context.resources.getDimension(resourceId).toInt()
        else 0
    }

    fun getThemeColorByAttr(context: Context, @AttrRes attrId: Int): Int =
        TypedValue().also { context.theme.resolveAttribute(attrId, it, true) }.data

    /**
     * A null view gives null. Example: a view on screen at (100, 200) of size 50 x 30 gives (125,
     * 215).
     */
    fun getViewCenter(view: View?): Point? {
        var result: Point? = null

        view?.apply {
            val location = intArrayOf(0, 0)
            getLocationOnScreen(location)
            val x = location[0] + width / 2
            val y = location[1] + height / 2
            result = Point(x, y)
        }

        return result
    }

    fun getVisibleRect(view: View): Rect {
        val offset = Point()
        return Rect().apply {
            view.getGlobalVisibleRect(this, offset)
        }
    }

    /**
     * Edges are exclusive: for a view at screen x 100 with width 50, x = 100 and x = 150 are
     * outside and 100.5 is inside.
     */
    fun isPointInsideView(x: Float, y: Float, view: View): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val viewX = location[0]
        val viewY = location[1]

        // check if the point is inside the view's bounds
        return x > viewX && x < viewX + view.width &&
                y > viewY && y < viewY + view.height
    }

    /**
     * Recurses only into children whose screen bounds contain the raw point. A group with children
     * answers from them and ignores its own click listener. A leaf or an empty group answers from
     * its own listener without a bounds check, so the caller must hit-test the top view itself.
     */
    fun isTouchInsideViewWithClickListener(view: View?, event: MotionEvent): Boolean {
        if (view == null) {
            return false
        }

        if (view !is ViewGroup) {
            return view.hasOnClickListeners()
        }

        if (view.childCount == 0) {
            return view.hasOnClickListeners()
        }

        for (i in 0 until view.childCount) {
            val inner = view.getChildAt(i)
            val x = event.rawX
            val y = event.rawY

            if (isPointInsideView(x, y, inner) && isTouchInsideViewWithClickListener(inner, event)) {
                return true
            }
        }

        return false
    }

    /**
     * Colors are seeded from name.hashCode, so equal names always get equal colors.
     */
    fun makeChip(context: Context, name: String, id: Int, countainsCount: Int, onClickAction: (Chip) -> Unit): Chip {
        val seed = name.hashCode()
        // Order matters: the unchecked state pairs with colors[0] and the checked state with
        // colors[1].
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        val surface = getSurfaceValue(context)
        val colors = intArrayOf(
            Colorify.getColor(context, seed, 0.3f, surface),
            Colorify.getColor(context, seed, 0.99f, 0.5f)
        )
        return createChip(context, name, onClickAction).apply {
            this.id = id
            isCheckable = true
            // When the Flavor check is true, the text and background colors stay at the chip
            // defaults.
            if (!Flavor.isBezeq()) {
                setTextColor(Color.WHITE)
                chipBackgroundColor = ColorStateList(states, colors)
            }
            ellipsize = TextUtils.TruncateAt.MIDDLE
            // A negative countainsCount shows no badge. Zero or more is drawn as a bold round icon
            // holding the number.
            if (countainsCount >= 0) {
                chipIcon = TextDrawable.builder()
                    .beginConfig()
                    .bold()
                    .endConfig()
                    .run {
                        if (!Flavor.isBezeq()) buildRound(countainsCount.toString(), Colorify.getColor(context, seed, 0.8f, surface))
                        else buildRound(countainsCount.toString(), context.resources.getColor(R.color.colorPrimary))
                    }
            }
        }
    }

    /**
     * The corrected color is named textColor but is applied as the chip background.
     */
    fun makeChip(context: Context, name: String, color: Int, onClickAction: (Chip) -> Unit): Chip {
        val surface = getSurfaceValue(context)
        val textColor = Colorify.correctColor(color, surface)
        return createChip(context, name, onClickAction).apply {
            chipBackgroundColor = ColorStateList.valueOf(textColor)
        }
    }

    /**
     * The UTC zone does not change the result, because timeInMillis counts milliseconds since the
     * epoch.
     */
    fun now(): Long = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis

    /** A time as local date and time text, e.g. for messages about archive events. */
    fun timeToStr(time: Long): String =
        java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.MEDIUM).format(java.util.Date(time))

    /**
     * Any orientation other than landscape, including undefined, gets the full height and the
     * large title.
     */
    fun updateToolbarStyle(toolbar: Toolbar, orientation: Int) {
        val height = if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            toolbar.resources.getDimension(R.dimen.toolbar_small_height)
        else
            toolbar.resources.getDimension(R.dimen.toolbar_full_height)

        val p = toolbar.layoutParams as ViewGroup.MarginLayoutParams
        p.height = height.toInt()
        toolbar.layoutParams = p

        val titleStyle = if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            R.style.TextAppearanceToolbarTitleSmall
        else
            R.style.TextAppearanceToolbarTitleLarge
        toolbar.setTitleTextAppearance(toolbar.context, titleStyle)
    }
}
