/*
 * Holds one list row's title text and star icon, looked up once when the holder is created.
 */
package com.pelrafen.an3.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrafen.app.R as AppR
import com.patronuslabs.surlytics.R

class ActionListItemVH(val view: View) : RecyclerView.ViewHolder(view) {
    val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    /**
     * The star id comes from the app's resource class, unlike the title.
     */
    val btnStar: ImageView = view.findViewById(AppR.id.btnStar)
}
