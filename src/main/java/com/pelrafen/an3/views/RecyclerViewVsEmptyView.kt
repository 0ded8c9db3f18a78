/*
 * A RecyclerView that shows or hides an external empty view based on the adapter's item count, and
 * turns an AppBarLayout toolbar's scrolling on or off depending on whether all items fit on
 * screen. An adapter data observer does this work. setAdapter registers it and onAttachedToWindow
 * runs it again; it sets the empty view's visibility and, when the item count changes, schedules a
 * one-shot fit check for after the next layout. A configuration change schedules the same check
 * through onLayout. Callers set emptyView and call scrollWithToolbar, and both references are
 * cleared on detach.
 */
package com.pelrafen.an3.views

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import timber.log.Timber

open class RecyclerViewVsEmptyView : RecyclerView {
    var emptyView: View? = null

    /**
     * Column count handed to the margin decoration; setting it invalidates decorations so their
     * offsets are recomputed on the next layout.
     */
    var columns: Int = 1
        set(value) {
            topItemsMarginDecor.columns = value
            invalidateItemDecorations()
            field = value
        }

    /**
     * Created by initDecoration, which every constructor calls, so it exists before the columns
     * setter can run.
     */
    private lateinit var topItemsMarginDecor: RecyclerTopItemsMarginDecoration
    private var scrollToolbar: Toolbar? = null

    // Shows the empty view for an empty adapter and re-checks toolbar scrolling when the item count changes
    private val emptyObserver = object : AdapterDataObserver() {
        private var lastItemCount = 0

        override fun onChanged() {
            val isEmpty = adapter != null && adapter!!.itemCount == 0
            // hide equals !isEmpty, and a null adapter counts as not empty, so with no adapter the
            // empty view is GONE.
            val hide = isEmpty xor true
            if (emptyView != null) {
                emptyView!!.visibility = if (hide) View.GONE else View.VISIBLE
            }
            val sameItemCount = adapter != null && adapter!!.itemCount == lastItemCount
            // Only a count change, e.g. 3 to 4, queues a fit check; range changes that keep the
            // same count skip it.
            if (!sameItemCount) {
                lastItemCount = if (adapter != null) adapter!!.itemCount else 0
                val vto = viewTreeObserver
                vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself first so the check runs once, after the
                        // layout that follows the data change, when visible positions are known.
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        checkItemsFitsScreen()
                    }
                })
            }
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            onChanged()
        }
    }

    constructor(context: Context) : super(context) {
        initDecoration(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initDecoration(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initDecoration(context)
    }

    // Disables toolbar scrolling when all items fit on the screen
    fun checkItemsFitsScreen() {
        // Requires a LinearLayoutManager or a subclass to be set; the cast fails otherwise.
        val lm = layoutManager as LinearLayoutManager
        val firstVisiblePosition = lm.findFirstCompletelyVisibleItemPosition()
        val lastVisiblePosition = lm.findLastCompletelyVisibleItemPosition()
        // Example: 5 items all shown gives first 0, last 4 and childCount 5, so the list fits and
        // the flags become 0. With 30 items, first 0, last 8 and 10 children (the last only partly
        // visible), it does not fit and gets SCROLL_FLAG_SCROLL.
        val fitsScreen: Boolean = childCount == 0 || firstVisiblePosition <= 0 && lastVisiblePosition == childCount - 1
        val lp = scrollToolbar?.layoutParams as AppBarLayout.LayoutParams?
        lp?.scrollFlags = if (fitsScreen) 0 else AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
        scrollToolbar?.layoutParams = lp
    }

    fun initDecoration(context: Context) {
        topItemsMarginDecor = RecyclerTopItemsMarginDecoration(context, 0, 0, 1)
        topItemsMarginDecor.setDrawable(ColorDrawable(Color.TRANSPARENT))
        this.addItemDecoration(topItemsMarginDecor)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (emptyView == null) {
            Timber.w("emptyView not set!")
        } else {
            emptyObserver.onChanged()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        Timber.i("onConfigurationChanged: orientation=%s", newConfig?.orientation)
        // Children are not laid out again yet, so the check waits for the next onLayout, which
        // runs it after super has placed the children.
        needsFitCheck = true
        super.onConfigurationChanged(newConfig)
    }

    override fun onDetachedFromWindow() {
        emptyView = null
        scrollToolbar = null
        super.onDetachedFromWindow()
    }

    private var needsFitCheck = false

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (needsFitCheck) {
            needsFitCheck = false
            checkItemsFitsScreen()
        }
    }

    /**
     * The toolbar's params must be AppBarLayout.LayoutParams; scrolling starts disabled, and
     * checkItemsFitsScreen enables it once items overflow.
     */
    fun scrollWithToolbar(toolbar: Toolbar?) {
        this.scrollToolbar = toolbar
        val lp = toolbar?.layoutParams as AppBarLayout.LayoutParams?
        lp?.scrollFlags = 0
        scrollToolbar?.layoutParams = lp
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        try {
            // Unregisters from the old adapter before replacing it so the observer listens only to
            // the current adapter; any exception from this is ignored.
            this.adapter?.unregisterAdapterDataObserver(emptyObserver)
        } catch (ignored: Exception) { }
        super.setAdapter(adapter)
        try {
            adapter?.registerAdapterDataObserver(emptyObserver)
        } catch (ignored: java.lang.Exception) { }
        // Syncs the empty view and count right away, including when the new adapter is null.
        emptyObserver.onChanged()
    }
}
