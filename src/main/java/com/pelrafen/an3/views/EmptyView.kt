/*
 * Placeholder shown at half opacity: a vertical stack of an image and a title, both taken from the
 * view's EmptyView XML attributes.
 */
package com.pelrafen.an3.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelrafen.app.R

class EmptyView : LinearLayout {
    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView(context, attrs)
    }

    private lateinit var titleView: TextView
    private lateinit var imageView: ImageView

    private fun initView(context: Context, attrs: AttributeSet?) {
        orientation = VERTICAL
        alpha = 0.5f
        inflate(context, R.layout.empty_view, this)
        titleView = findViewById(R.id.tvTitle)
        imageView = findViewById(R.id.ivImage)

        // Index 0 holds the image resource, which is 0 when unset, and index 1 holds the title
        // text. recycle returns the TypedArray and has to come after the reads.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView)
        titleView.text = typeArray.getText(1)
        imageView.setImageResource(
            typeArray.getResourceId(
                0,
                0
            )
        )
        typeArray.recycle()
    }
}
