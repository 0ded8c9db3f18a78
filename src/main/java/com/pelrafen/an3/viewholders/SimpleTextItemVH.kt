/*
 * Binds one text row inside a card for a RecyclerView. The view lookups run once, when the holder
 * is constructed, and the setters are then called for each bind. The subtitle collapses when it is
 * empty, and highlighting swaps the card background between two theme colours.
 */
package com.pelrafen.an3.viewholders

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.pelrafen.app.R
import com.pelrafen.an3.utils.ViewUtils

class SimpleTextItemVH(val view: View) : RecyclerView.ViewHolder(view) {

    val rootView: CardView = view.findViewById(R.id.root)
    val tvTitle = view.findViewById<TextView>(com.patronuslabs.surlytics.R.id.tvTitle)
    val tvSubtitle = view.findViewById<TextView>(R.id.tvSubtitle)

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    fun setSubtitle(subtitle: String) {
        tvSubtitle.text = subtitle
        // A blank value such as "  " gives GONE, so the title row does not keep empty space below
        // it.
        tvSubtitle.visibility = if (subtitle.isNotBlank()) View.VISIBLE else View.GONE
    }

    fun setHilighted(value: Boolean) {
        val defValue = lazy {
            ViewUtils.getThemeColorByAttr(
                rootView.context,
                R.attr.colorSurface
            )
        }
        val accentValue = lazy {
            ViewUtils.getThemeColorByAttr(
                rootView.context,
                android.R.attr.colorAccent
            )
        }

        // Both colours are lazy, so each call resolves only the one theme colour that is selected.
        rootView.setCardBackgroundColor(if (value) accentValue.value else defValue.value)
    }
}
