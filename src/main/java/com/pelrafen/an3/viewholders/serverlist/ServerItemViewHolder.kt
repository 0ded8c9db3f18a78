/*
 * Holds one server entry in a sticky-header grid. It gives access to the name, version, online
 * indicator, id and warning labels, a nested snapshot list and a clickable area, all found once
 * when the holder is built. The server id label starts hidden.
 */
package com.pelrafen.an3.viewholders.serverlist

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrafen.app.R
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter

class ServerItemViewHolder(view: View) : StickyHeaderGridAdapter.ItemViewHolder(view),
        ServerItemView {

    val tvName: TextView
    val tvVersion: TextView
    val ivOnlineIndicator: ImageView
    val tvServerId = view.findViewById<TextView>(R.id.tvServerId)
    val tvWarning = view.findViewById<TextView>(R.id.tvWarning)
    val rvSnapshots: RecyclerView = view.findViewById(R.id.rvSnapshots)
    val layClickable: ViewGroup = view.findViewById(R.id.layClickable)

    /**
     * Starts at -1 and is not changed by this class.
     */
    var serverId = -1L

    /**
     * These three views have no initializer, so they must be assigned here before any use.
     */
    init {
        tvName = view.findViewById(R.id.tvName)
        tvVersion = view.findViewById(com.patronuslabs.surlytics.R.id.tvVersion)
        ivOnlineIndicator = view.findViewById(R.id.ivOnlineIndicator)
        tvServerId.visibility = View.GONE
    }
}
