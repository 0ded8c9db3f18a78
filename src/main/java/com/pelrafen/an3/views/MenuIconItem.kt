/*
 * Clickable menu entry with an icon and a title. They are filled from XML attributes in init, or
 * later through setIcon and setTitle.
 */
package com.pelrafen.an3.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.pelrafen.app.R

class MenuIconItem @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attributeSet, defStyle) {
    val tvTitle: TextView
    val ivIcon: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.menu_icon_item, this, true)
        tvTitle = findViewById(R.id.tvTitle)
        ivIcon = findViewById(R.id.ivIcon)

        isClickable = true
        isFocusable = true

        // This runs only for XML inflation. Indices 0 and 1 follow the attribute order in the
        // MenuIconItem styleable. A title attribute is required because of the !! below, while a
        // missing icon gives resource id 0.
        attributeSet?.let { attributes ->
            val styledAttributes = context.obtainStyledAttributes(attributes, R.styleable.MenuIconItem)
            val title = styledAttributes.getString(1)!!
            val drawable = styledAttributes.getResourceId(0, 0)
            styledAttributes.recycle()

            setTitle(title)
            setIcon(drawable)
        }
    }

    fun setIcon(iconResId: Int) {
        ivIcon.setImageResource(iconResId)
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }
}
