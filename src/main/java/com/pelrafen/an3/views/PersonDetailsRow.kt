/*
 * A TableRow that inflates a header/value layout into itself and exposes both texts as String
 * properties. When the row is created from XML, the header and value are read from the
 * EventFilterRow styleable at indexes 2 and 1. Disabling the row dims it to half opacity and
 * disables both text views.
 */
package com.pelrafen.an3.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TableRow
import android.widget.TextView
import com.pelrafen.app.R
import kotlin.jvm.JvmOverloads

/**
 * Строка с заголовком и значением
 */
class PersonDetailsRow @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : TableRow(context, attrs)
{
    private var headerView: TextView
    private var valueView: TextView
    var header: String
        get() = headerView.text.toString()
        set(value) {
            headerView.text = value
        }

    var text: String
        get() = valueView.text.toString()
        set(value) {
            valueView.text = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.person_detail_row, this, true)
        headerView = findViewById(R.id.tvHeader)
        valueView = findViewById(R.id.tvValue)
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.EventFilterRow)
            // Both attributes must be set in XML: a missing one gives null, and !! then throws.
            val headerValue = a.getString(2)!!
            val textValue = a.getString(1)!!
            // The values are already copied out, so the array is recycled before the setters run.
            a.recycle()
            header = headerValue
            text = textValue
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled row is drawn at half opacity.
        alpha = if (enabled) 1F else 0.5F
        valueView.isEnabled = enabled
        headerView.isEnabled = enabled
    }

    fun setText(strResId: Int)
    {
        // Zero is taken as "no resource" and leaves the current text unchanged.
        if (strResId != 0) context.getString(strResId)?.let { text = it }
    }
}
