/*
 * Square colour swatch that implements Checkable without a separate flag: the checked state is
 * whether the selection overlay is visible. setChecked and toggle switch that overlay between
 * VISIBLE and GONE. setColor tints the body view. onMeasure forces a fixed square size whatever
 * the parent offers.
 */
package com.pelrafen.an3.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import com.pelrafen.app.R

class ListItemWidgetColor : FrameLayout, Checkable {
    private lateinit var bodyView: View
    private lateinit var selectionView: View

    override fun isChecked(): Boolean = selectionView.visibility == VISIBLE

    constructor(context: Context) : super(context) { initViews(context) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { initViews(context) }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initViews(context) }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).let {
            it.inflate(R.layout.list_item_widget_color, this, true)
            bodyView = findViewById(R.id.body)
            selectionView = findViewById(R.id.selection)

            // This must run after the views are found, because setChecked uses selectionView.
            // Every swatch starts unchecked, with its overlay GONE.
            isChecked = false
            isClickable = true
            isFocusable = true
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val size = resources.getDimension(R.dimen.size_ms)
        // The parent's specs are overridden. getDimension returns pixels as a float, which is
        // truncated here, so 48.6 px gives a 48 x 48 swatch.
        setMeasuredDimension(size.toInt(), size.toInt())
    }

    override fun setChecked(checked: Boolean) {
        selectionView.visibility = if (checked) VISIBLE else GONE
    }

    fun setColor(color: Int) {
        bodyView.backgroundTintList = ColorStateList.valueOf(color)
    }

    override fun toggle() {
        selectionView.visibility = if (selectionView.visibility == VISIBLE) GONE else VISIBLE
    }
}
