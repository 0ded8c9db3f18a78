/*
 * Holds a title label and an on/off switch for a list row, found once at construction.
 */
package com.pelrafen.an3.viewholders

import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.patronuslabs.surlytics.R

class SwitchableTextItemVH(val view: View) : RecyclerView.ViewHolder(view) {

    val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
    /**
     * The caller reads this switch to get or set the row's enabled state.
     */
    val swEnabled = view.findViewById<Switch>(com.pelrafen.app.R.id.swEnabled)

}
