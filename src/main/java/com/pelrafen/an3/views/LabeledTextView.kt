/*
 * Compound view with a title TextView and a content TextView, exposed as plain String properties.
 * Every constructor goes through initViews, which fills both texts once from XML. The title comes
 * from the view's own styleable, and the content comes from the standard android:text attribute.
 * Clicks are handled by the inner root layout, not by this frame.
 */
package com.pelrafen.an3.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.pelrafen.app.R
import com.pelrafen.an3.utils.onClick

class LabeledTextView : FrameLayout {
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView
    private lateinit var rootLayout: ViewGroup

    var title: String
        get() = titleView.text.toString()
        set(value) {
            titleView.text = value
        }

    var text: String
        get() = contentView.text.toString()
        set(value) {
            contentView.text = value
        }

    /**
     * Assigning any value, null included, re-registers the click handler on rootLayout and marks
     * it clickable and focusable. The initial null does not run this setter, so nothing is wired
     * until the first assignment.
     */
    var onClickListener: (() -> Unit)? = null
        set(value) {
            field = value
            rootLayout.onClick {
                value?.invoke()
            }
            rootLayout.isClickable = true
            rootLayout.isFocusable = true
        }

    constructor(context: Context) : super(context) { initViews(context, null) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { initViews(context, attrs) }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) { initViews(context, attrs) }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        inflate(context, R.layout.labeled_text_view, this)

        titleView = findViewById(R.id.tvTitle)
        contentView = findViewById(R.id.tvContent)
        rootLayout = findViewById(R.id.layRoot)

        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LabeledTextView)
        val title = styledAttributes.getText(0)
        // This is read from the raw AttributeSet, not the styleable. With the one-argument
        // constructor, attrs is null, so both values are null and both views show empty text.
        val text = attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "text")
        titleView.text = title
        contentView.text = text
        styledAttributes.recycle()
    }
}
