/*
 * Adapts an item-click listener to spinner selection. Every selection is forwarded as a click with
 * the same arguments, and clearing the selection does nothing.
 */
package com.pelrafen.an3.utils

import android.view.View
import android.widget.AdapterView

open class SimpleSpinnerListener(
    private var onItemClickListener: AdapterView.OnItemClickListener
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) =
        onItemClickListener.onItemClick(parent, v, position, id)

    override fun onNothingSelected(parent: AdapterView<*>) {}
}
