/*
 * RecyclerView holder that looks up the snapshot image view once, when the holder is created.
 */
package com.pelrafen.an3.screens.servers

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pelrafen.app.R

class SnapshotVH(val view: View) : RecyclerView.ViewHolder(view) {

    val ivSnapshot = view.findViewById<ImageView>(R.id.ivSnapshot)
}
