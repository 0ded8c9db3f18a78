package com.pelrafen.an3.screens.multicam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.CamerasContainer
import com.pelrafen.an3.model.Group
import com.pelrafen.an3.model.Layout
import com.pelrafen.an3.model.Sorting
import com.pelrafen.an3.screens.BaseFragment
import com.pelrafen.an3.viewholders.MulticamViewHolder
import com.pelrafen.an3.views.MyToolbar
import com.pelrafen.app.R
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * The camera grid of the main screen: one tile per camera of the connected server, filtered by the
 * group or layout the presenter reports; a tap opens the camera, a pull reconnects.
 */
class MulticamFragment : BaseFragment(R.layout.fragment_multicam), MulticamContract.View {

    override val kodein by closestKodein()
    val presenter: MulticamContract.Presenter by instance()

    var adapter: MulticamAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var toolbar: MyToolbar? = null

    var sortMode: Sorting.Cameras? = null
    var autoscrollInterval: MulticamContract.AutoscrollInterval? = null
    var groups: List<Group> = emptyList()
    var layouts: List<Layout> = emptyList()

    override fun onCreate() {
        setPresenter(presenter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById<MyToolbar>(R.id.toolbar).also { setToolbar(it) }
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.laySwipeRefresh)
        refresh.setOnRefreshListener {
            presenter.reconnect()
            refresh.isRefreshing = false
        }
        adapter = MulticamAdapter()
        recyclerView = view.findViewById<RecyclerView>(R.id.rvItems).also {
            it.layoutManager = GridLayoutManager(requireContext(), 2)
            it.adapter = adapter
        }
    }

    fun autoscrollTo(position: Int) {
        recyclerView?.smoothScrollToPosition(position)
    }

    override fun setSortMode(mode: Sorting.Cameras) {
        sortMode = mode
    }

    override fun setAutoscrollInterval(interval: MulticamContract.AutoscrollInterval) {
        autoscrollInterval = interval
    }

    override fun showCameras(cameras: List<Camera>) {
        adapter?.update(cameras)
    }

    override fun showGroups(items: List<Group>) {
        groups = items
    }

    override fun showLayouts(items: List<Layout>) {
        layouts = items
    }

    override fun setFilter(container: CamerasContainer) {
        toolbar?.subtitle = container.name
    }

    override fun clearFilter() {
        toolbar?.subtitle = null
    }

    inner class MulticamAdapter : RecyclerView.Adapter<MulticamViewHolder>() {
        private var cameras: List<Camera> = emptyList()
        private var isVideoEnabled = true

        fun update(items: List<Camera>) {
            cameras = items
            notifyDataSetChanged()
        }

        /**
         * Live video in the tiles on or off; the tag only names who asked, for the log.
         */
        fun setIsVideoEnabled(enabled: Boolean, tag: String) {
            Timber.d("video in tiles: $enabled ($tag)")
            if (isVideoEnabled == enabled) return
            isVideoEnabled = enabled
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MulticamViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.camera_item_tile, parent, false)
        )

        override fun onBindViewHolder(holder: MulticamViewHolder, position: Int) {
            holder.setStartLive(isVideoEnabled)
            holder.bind(cameras[position]) { presenter.onClick(holder.bindingAdapterPosition) }
        }

        override fun onViewRecycled(holder: MulticamViewHolder) {
            holder.recycled()
        }

        override fun getItemCount(): Int = cameras.size
    }
}
