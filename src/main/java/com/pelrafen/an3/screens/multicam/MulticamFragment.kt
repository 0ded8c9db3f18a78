package com.pelrafen.an3.screens.multicam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.CamerasContainer
import com.pelrafen.an3.model.Group
import com.pelrafen.an3.model.Layout
import com.pelrafen.an3.model.Sorting
import com.getkeepsafe.taptargetview.TapTarget
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelrafen.an3.screens.BaseFragment
import com.pelrafen.an3.screens.cameras_sorting.CamerasSortingContract
import com.pelrafen.an3.screens.cameras_sorting.CamerasSortingDialog
import com.pelrafen.an3.utils.tutorial.TutorialAware
import com.pelrafen.an3.viewholders.SimpleTextItemVH
import com.pelrafen.an3.viewholders.MulticamViewHolder
import com.pelrafen.an3.views.MyToolbar
import com.pelrafen.app.R
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber
import unnamed.MulticamMenuItemListener

/**
 * The camera grid of the main screen: one tile per camera of the connected server, filtered by the
 * group or layout the presenter reports; a tap opens the camera, a pull reconnects.
 */
class MulticamFragment : BaseFragment(R.layout.fragment_multicam), MulticamContract.View, TutorialAware {

    override val kodein by closestKodein()
    val presenter: MulticamContract.Presenter by instance()
    private val sortingPresenter: CamerasSortingContract.Presenter by instance()

    var adapter: MulticamAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var toolbar: MyToolbar? = null

    @JvmField var sortMode: Sorting.Cameras? = null
    @JvmField var autoscrollInterval: MulticamContract.AutoscrollInterval? = null
    var groups: List<Group> = emptyList()
    var layouts: List<Layout> = emptyList()
    private val filtersAdapter = FiltersAdapter()
    lateinit var sheetBehavior: BottomSheetBehavior<View>

    override var needShowTutor: Boolean
        get() = prefs.tutorShowMulticam
        set(value) { prefs.tutorShowMulticam = value }
    override var tutorIsShowing = false

    /** The camera order item, a tile (while the grid has one) and the help item. */
    override val tutorSequence: List<TapTarget> get() {
        val toolbar = toolbar ?: return emptyList()
        val sequence = mutableListOf(TapTarget.forToolbarMenuItem(toolbar, R.id.action_cameras_sorting,
            getString(R.string.cameras_sorting), getString(R.string.tutor_multicam_sorting_)).prepare())
        recyclerView?.getChildAt(0)?.let {
            sequence += TapTarget.forView(it, getString(R.string.tutor_multicam_camera), getString(R.string.tutor_multicam_camera_)).prepare()
        }
        sequence += TapTarget.forToolbarMenuItem(toolbar, R.id.action_help,
            getString(R.string.help), getString(R.string.tutor_servers_help_)).prepare()
        return sequence
    }

    /**
     * The tutorial of the expanded filter sheet, kept apart from the grid's own.
     */
    inner class ScrollTutorial : TutorialAware {
        override var needShowTutor: Boolean
            get() = prefs.tutorShowMulticamScroll
            set(value) { prefs.tutorShowMulticamScroll = value }
        override var tutorIsShowing = false
        override val tutorSequence: List<TapTarget>
            get() = listOf(TapTarget.forView(requireView().findViewById(R.id.rvFilters),
                getString(R.string.filters), getString(R.string.tutor_multicam_filters_)).prepare())
    }

    override fun onCreate() {
        setPresenter(presenter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById<MyToolbar>(R.id.toolbar).also {
            setToolbar(it)
            it.inflateMenu(R.menu.toolbar_help)
            it.menu.findItem(R.id.action_help).setOnMenuItemClickListener(MulticamMenuItemListener(this))
            // The camera order screen; what it saves becomes the grid's manual order.
            it.inflateMenu(R.menu.toolbar_cameras_sorting)
            it.menu.findItem(R.id.action_cameras_sorting).setOnMenuItemClickListener {
                CamerasSortingDialog(requireContext(), sortingPresenter, ManualSortAction(this)).show()
                true
            }
            // A tap on the toolbar opens the groups and layouts to filter by.
            it.setOnClickListener { sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED }
        }
        view.findViewById<RecyclerView>(R.id.rvFilters).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = filtersAdapter
            sheetBehavior = BottomSheetBehavior.from(it)
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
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
        filtersAdapter.notifyDataSetChanged()
    }

    override fun showLayouts(items: List<Layout>) {
        layouts = items
        filtersAdapter.notifyDataSetChanged()
    }

    override fun setFilter(container: CamerasContainer) {
        toolbar?.subtitle = container.name
    }

    override fun clearFilter() {
        toolbar?.subtitle = null
    }

    /**
     * Groups first, then layouts; choosing one filters the grid and closes the sheet.
     */
    inner class FiltersAdapter : RecyclerView.Adapter<SimpleTextItemVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SimpleTextItemVH(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_simple, parent, false)
        )

        override fun onBindViewHolder(holder: SimpleTextItemVH, position: Int) {
            val group = groups.getOrNull(position)
            holder.setTitle(group?.name ?: layouts[position - groups.size].getName())
            holder.rootView.setOnClickListener {
                val at = holder.bindingAdapterPosition
                if (at < groups.size) presenter.filterChosen(groups[at]) else presenter.filterChosen(layouts[at - groups.size])
                sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }

        override fun getItemCount(): Int = groups.size + layouts.size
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
