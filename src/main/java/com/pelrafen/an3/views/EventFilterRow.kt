/*
 * Table row showing a header and a value, with a clear button that setTextWithClearBtn makes
 * visible and that hides again when pressed. Clicks on the row are routed to its inner content
 * layout. Enabling or disabling the row reaches every child and dims the row to half opacity.
 */
package com.pelrafen.an3.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TableRow
import android.widget.TextView
import com.pelrafen.app.R
import com.pelrafen.an3.utils.onClick

class EventFilterRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TableRow(context, attrs) {
    private lateinit var contentLayout: ViewGroup
    private lateinit var valueView: TextView
    private lateinit var clearButton: ImageButton
    private lateinit var headerView: TextView


    init {
        LayoutInflater.from(context).inflate(R.layout.event_filter_row, this, true).apply {
            contentLayout = findViewById(R.id.layContent)
            valueView = findViewById(R.id.tvValue)
            clearButton = findViewById(R.id.btnClear)
            headerView = findViewById(R.id.tvHeader)

            // The header and default value are read only when the row is inflated from XML; if
            // attrs are present but a value is missing, the !! throws.
            attrs?.let {
                val typedArray = context.obtainStyledAttributes(it, R.styleable.EventFilterRow)
                val defaultValue = typedArray.getString(2)!!
                val header = typedArray.getString(0)!!
                typedArray.recycle()

                setText(defaultValue)
                headerView.text = header
            }
        }
    }

    val text: String get() = valueView.text.toString()

    fun setText(strResId: Int) = setText(context.getString(strResId))

    fun setText(value: String) {
        valueView.text = value
    }

    fun setTextWithClearBtn(value: String) {
        valueView.text = value

        clearButton.visibility = View.VISIBLE
    }

    fun onClear(listener: () -> Unit) {
        // The button hides itself before the listener runs, so callOnClear also hides it.
        clearButton.onClick {
            clearButton.visibility = View.GONE

            listener.invoke()
        }
    }

    fun callOnClear() {
        clearButton.callOnClick()
    }

    /**
     * Delegates to the content layout, so a programmatic click reaches the listener set through
     * onClick.
     */
    override fun callOnClick(): Boolean {
        return contentLayout.callOnClick()
    }

    fun onClick(listener: () -> Unit) {
        contentLayout.onClick {
            listener.invoke()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Enabling a parent does not change its children's enabled state, so each child is set
        // here.
        alpha = if (enabled) 1f else 0.5f

        contentLayout.isEnabled = enabled
        valueView.isEnabled = enabled
        headerView.isEnabled = enabled
        clearButton.isEnabled = enabled
    }
}
