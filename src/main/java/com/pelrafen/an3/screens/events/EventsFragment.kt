/*
 * The presenter comes lazily from the nearest Kodein container and is handed to BaseFragment in
 * onCreate. onViewCreated then wires the list, the toolbar and the filter rows, and ends with
 * presenter.refresh. Every view lookup here needs the fragment's view to exist. Filter rows open
 * dialogs or time pickers whose choice goes through small selector and setter classes and then
 * presenter.applyFilters. The presenter pushes state back through the View methods below, such as
 * setFilterBrief, setAdapter and setCurrentAppearance. An image placed in faceImage before the
 * view is created turns the first load into a face search.
 */
package com.pelrafen.an3.screens.events

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.list.listItems
import com.getkeepsafe.taptargetview.TapTarget
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.model.axxonnext.EventKind
import com.pelrafen.an3.screens.BaseFragment
import com.pelrafen.an3.utils.AxxonNextEventSmartType
import com.pelrafen.an3.utils.EventsHelper
import com.pelrafen.an3.utils.FilterInterval
import com.pelrafen.an3.utils.StringUtils
import com.pelrafen.an3.utils.TimePicker
import com.pelrafen.an3.utils.toast
import com.pelrafen.an3.utils.tutorial.TutorialAware
import com.pelrafen.an3.views.EmptyView
import com.pelrafen.an3.views.EventFilterRow
import com.pelrafen.an3.views.MyToolbar
import com.pelrafen.an3.views.PinchRecyclerView
import com.pelrafen.app.R
import org.apache.commons.lang3.time.FastDateFormat
import org.kodein.di.Kodein
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import unnamed.EventsTutorMenuListener
import unnamed.RefreshHandler
import unnamed.ScreenCallbackConsumer
import java.util.Date

/**
 * The events tab: the filter rows (interval, time bounds, camera, type) over the paged list of the
 * server's events, alerts or face search results. The lists and choices come from the presenter;
 * each filter choice is applied at once.
 */
class EventsFragment : BaseFragment(R.layout.fragment_events), EventsContract.View,
    PinchRecyclerView.OnScaleListener, TutorialAware {

    override val kodein: Kodein by closestKodein()
    val presenter: EventsContract.Presenter by instance()

    /** Request code of the face image picked for a face search. */
    val pickImageRequestCode = 1107

    /** A face cut from an event's picture (FaceImageEvent): the list opens on its face search. */
    var faceImage: Bitmap? = null

    /**
     * The shown flag lives in prefs rather than in the fragment, so it outlives this instance.
     */
    override var needShowTutor: Boolean
        get() = prefs.tutorShowEvents
        set(value) {
            prefs.tutorShowEvents = value
        }
    override var tutorIsShowing = false

    /** The tutorial of the list itself, shown once the list has rows. */
    val scrollTutor = ScrollTutor()

    /**
     * A separate TutorialAware with its own flags, so the list tutorial is shown and dismissed
     * apart from the screen tutorial. Its target is rvItems, so tutorSequence can only be read
     * while the view exists.
     */
    inner class ScrollTutor : TutorialAware {
        var shown = false
        override var needShowTutor: Boolean
            get() = prefs.tutorShowEventsScroll
            set(value) {
                prefs.tutorShowEventsScroll = value
            }
        override var tutorIsShowing: Boolean
            get() = shown
            set(value) {
                shown = value
            }
        override val tutorSequence: List<TapTarget>
            get() = listOf(TapTarget.forView(rvItems, getString(R.string.events), getString(R.string.events)).prepare())
    }

    private var appearance = EventsHelper.Appearance.TILE
    private var kindChooserVisible = false
    private var sortingChooserVisible = false
    private var sorting = -1
    /**
     * Records whether the date header is faded in, so setDate starts a new fade only when
     * isFilterTimeRight changes.
     */
    private var dateHeaderShown = false

    /**
     * These are looked up on each access through requireView, so they throw if read before
     * onViewCreated or after the view is destroyed; setRefreshing uses the nullable view instead.
     */
    private val toolbar get() = requireView().findViewById<MyToolbar>(R.id.toolbar)
    private val rvItems get() = requireView().findViewById<PinchRecyclerView>(R.id.rvItems)
    private val tvDateHeader get() = requireView().findViewById<TextView>(R.id.tvDateHeader)
    private fun row(id: Int) = requireView().findViewById<EventFilterRow>(id)

    override fun onCreate() {
        setPresenter(presenter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvItems.emptyView = view.findViewById<EmptyView>(R.id.empty_view)
        rvItems.itemAnimator = DefaultItemAnimator()
        rvItems.onScaleListener = this
        // Example with rvItems.columns = 3: three tile items share a row at one span each, while
        // any other view type asks for 3 spans and sits alone.
        rvItems.layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Only tiles share a row; headers and the other appearances take the whole row.
            override fun getSpanSize(position: Int): Int =
                if (rvItems.adapter?.getItemViewType(position) == EventsHelper.Appearance.TILE.ordinal) 1
                else rvItems.columns
        }
        view.findViewById<SwipeRefreshLayout>(R.id.laySwipeRefresh).setOnRefreshListener(RefreshHandler(this, 1))

        toolbar.inflateMenu(R.menu.toolbar_help)
        toolbar.menu.findItem(R.id.action_help)?.setOnMenuItemClickListener(EventsTutorMenuListener(this))
        // A tap anywhere on the toolbar opens the kind chooser, which shows nothing unless the
        // presenter enabled it through setEventKindChooserVisible.
        toolbar.setOnClickListener { chooseKindOrSorting() }
        setToolbar(toolbar)

        // The choice goes to FilterIntervalSelector. applyFilters runs on dismiss, so it also runs
        // when the dialog is closed without a choice.
        row(R.id.frFilterInterval).onClick {
            MaterialDialog(requireContext())
                .title(R.string.time_interval)
                .listItems(items = FilterInterval.enabledItems.map { getString(FilterInterval.names[it] ?: 0) },
                    selection = FilterIntervalSelector(this))
                .onDismiss { presenter.applyFilters() }
                .show()
        }
        // Both bounds are limited to the range from the epoch to the time of the tap. The setter
        // stores the picked time before applyFilters, so the filter sees the new bound.
        row(R.id.frFilterByTimeFrom).onClick {
            TimePicker.create(requireContext(), getString(R.string.date_from))
                .withRange(0, Date().time)
                .withListener { FilterTimeFromSetter(this)(it); presenter.applyFilters() }
                .show(childFragmentManager)
        }
        row(R.id.frFilterByTimeTo).onClick {
            TimePicker.create(requireContext(), getString(R.string.date_to))
                .withRange(0, Date().time)
                .withListener { FilterTimeToSetter(this)(it); presenter.applyFilters() }
                .show(childFragmentManager)
        }
        // Clearing a row resets it to all sources, given as an empty name, or to no type, and
        // reapplies the filters at once.
        row(R.id.frFilterBySource).onClear { presenter.setFilterBySource(""); presenter.applyFilters() }
        row(R.id.frFilterByType).onClear { presenter.setFilterByType(); presenter.applyFilters() }
        // A pending face image sets the kind to FACE and passes the image before the first
        // refresh, so the first load is already a face search.
        faceImage?.let { presenter.setEventKind(EventKind.FACE); presenter.setFaceImage(it) }
        presenter.refresh()
    }

    /**
     * The menu is built only when the presenter allowed it. The chosen index indexes
     * EventKind.values() directly, so the label order must match the enum's declaration order.
     */
    private fun chooseKindOrSorting() {
        val items = mutableListOf<String>()
        if (kindChooserVisible) items += listOf(getString(R.string.alerts), getString(R.string.events), getString(R.string.faces))
        if (items.isEmpty()) return
        MaterialDialog(requireContext()).listItems(items = items) { _, index, _ ->
            presenter.setEventKind(EventKind.values()[index])
            presenter.refresh()
            // a face search starts from a face image the user picks
            if (EventKind.values()[index] == EventKind.FACE)
                // The grant result goes to ScreenCallbackConsumer with this fragment and the code
                // 1.
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(ScreenCallbackConsumer(this, 1))
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for pickImageRequestCode that carries a data URI is used;
        // anything else leaves the face filter unchanged.
        if (requestCode != pickImageRequestCode || resultCode != Activity.RESULT_OK) return
        val uri = data?.data ?: return
        // use closes the stream after decoding. If the resolver gives no stream or the bytes are
        // not an image, bitmap is null and null is passed to the presenter.
        val bitmap = requireContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        presenter.setFaceImage(bitmap)
        presenter.applyFilters()
    }

    override fun getAxxonNextEventSmartType() = AxxonNextEventSmartType(requireContext())

    override fun setAdapter(adapter: EventsAdapter?) {
        rvItems.adapter = adapter
    }

    /**
     * Example: with the header hidden and isFilterTimeRight true, the text changes and a 1000 ms
     * fade to full opacity starts; later calls with true only change the text. Cancelling first
     * keeps an earlier fade from finishing over the new one.
     */
    override fun setDate(date: Long, isFilterTimeRight: Boolean) {
        tvDateHeader.text = dateFormat.format(date)
        if (dateHeaderShown != isFilterTimeRight) {
            dateHeaderShown = isFilterTimeRight
            tvDateHeader.animate().cancel()
            tvDateHeader.animate().setDuration(1000).alpha(if (isFilterTimeRight) 1f else 0f).start()
        }
    }

    /**
     * The header is shown at once and any fade is cancelled. dateHeaderShown is not updated, so a
     * later setDate fades only when isFilterTimeRight differs from its last stored value.
     */
    override fun showDate() {
        tvDateHeader.animate().cancel()
        tvDateHeader.alpha = 1f
    }

    /**
     * The when covers every EventKind, so a new constant needs a subtitle here before this
     * compiles.
     */
    override fun setEventKind(eventKind: EventKind) {
        toolbar.subtitle = getString(
            when (eventKind) {
                EventKind.DETECTOR -> R.string.events
                EventKind.ALERT -> R.string.alerts
                EventKind.FACE -> R.string.faces
            }
        )
    }

    override fun setEventKindChooserVisible(visible: Boolean) {
        kindChooserVisible = visible
    }

    override fun setEventSortingChooserVisible(visible: Boolean) {
        sortingChooserVisible = visible
    }

    override fun showEventSorting(sorting: Int) {
        this.sorting = sorting
    }

    /**
     * Uses the nullable view, so a call after the view is gone is ignored instead of throwing.
     */
    override fun setRefreshing(refreshing: Boolean) {
        view?.findViewById<SwipeRefreshLayout>(R.id.laySwipeRefresh)?.isRefreshing = refreshing
    }

    /**
     * A bound of zero or less leaves that row's text as it was; an empty camera or type name shows
     * All without a clear button.
     */
    override fun setFilterBrief(interval: FilterInterval?, timeFrom: Long, timeTo: Long, cameraName: String, typeName: String) {
        interval?.let { showFilterInterval(it) }
        if (timeFrom > 0) showFilterTimeFrom(timeFrom)
        if (timeTo > 0) showFilterTimeTo(timeTo)
        if (cameraName.isNotEmpty()) row(R.id.frFilterBySource).setTextWithClearBtn(cameraName) else row(R.id.frFilterBySource).setText(R.string.all)
        if (typeName.isNotEmpty()) row(R.id.frFilterByType).setTextWithClearBtn(typeName) else row(R.id.frFilterByType).setText(R.string.all)
    }

    override fun showFilterInterval(interval: FilterInterval) {
        row(R.id.frFilterInterval).setText(FilterInterval.names[interval] ?: 0)
        // Only a user defined interval has its own bounds to choose.
        row(R.id.frFilterByTimeFrom).isEnabled = interval == FilterInterval.USERDEFINED
        row(R.id.frFilterByTimeTo).isEnabled = interval == FilterInterval.USERDEFINED
    }

    override fun showFilterTimeFrom(timeUtc: Long) {
        row(R.id.frFilterByTimeFrom).setText(AxxonNextDateTime(timeUtc).toLocalDateTimeString())
    }

    override fun showFilterTimeTo(endTime: Long) {
        row(R.id.frFilterByTimeTo).setText(AxxonNextDateTime(endTime).toLocalDateTimeString())
    }

    /**
     * Example: a 1080 px wide screen with tileWidth 270 gets 4 columns. A tile wider than the
     * screen still gets 1 column, and tileWidth 0 falls back to the size_mx dimension.
     */
    override fun setCurrentAppearance(appearance: EventsHelper.Appearance, tileWidth: Int) {
        this.appearance = appearance
        if (appearance == EventsHelper.Appearance.TILE) {
            val width = if (tileWidth > 0) tileWidth else resources.getDimension(R.dimen.size_mx).toInt()
            rvItems.setColumnsCount((resources.displayMetrics.widthPixels / width).coerceAtLeast(1))
        } else {
            rvItems.setColumnsCount(1)
        }
    }

    /**
     * After a pinch, the new tile width is the list width divided by the columns, with 2 as the
     * least divisor. For example, 1000 px over 3 columns gives 333, and 1 column still divides by
     * 2, giving 500. Other appearances ignore the pinch.
     */
    override fun onTileViewScaled(columns: Int, rows: Int, isMinimalItemSize: Boolean) {
        if (appearance == EventsHelper.Appearance.TILE) {
            presenter.onAppearanceChanged(appearance, rvItems.measuredWidth / columns.coerceAtLeast(2))
        }
    }

    /**
     * The row's click handler is replaced each time the presenter sends a camera list, so the
     * dialog lists the latest sources; the selector gets the same list the labels came from.
     */
    override fun fillFiltersOfSources(sourceList: List<Camera>) {
        row(R.id.frFilterBySource).onClick {
            MaterialDialog(requireContext())
                .title(R.string.cameras)
                .listItems(items = sourceList.map { it.name }, selection = FilterBySourceSelector(this, sourceList))
                .onDismiss { presenter.applyFilters() }
                .show()
        }
    }

    /**
     * The same for event types: each new list replaces the handler, and the selector gets the list
     * behind the shown names.
     */
    override fun fillFiltersOfTypes(typeList: List<AxxonNextEventSmartType.Container>) {
        row(R.id.frFilterByType).onClick {
            MaterialDialog(requireContext())
                .title(R.string.events_promt_choose_type)
                .listItems(items = typeList.map { it.name }, selection = FilterByTypeSelector(this, typeList))
                .onDismiss { presenter.applyFilters() }
                .show()
        }
    }

    override fun hideHasNewEvents() = Unit

    /**
     * New events are announced only as a toast, the events label with the count such as +3, so
     * hideHasNewEvents has nothing to undo.
     */
    override fun showHasNewEvents(count: Int) {
        toast("${getString(R.string.events)}: +$count")
    }

    override fun showFiltersNotSet() {
        toast(R.string.filters)
    }

    override fun translateAlarmEventTitle(serverKind: ServerKind, eventKind: String): String =
        StringUtils.translateAlarmEventTitle(serverKind, eventKind, resources)

    companion object {
        // FastDateFormat is thread-safe, so one shared instance formats every header as the
        // two-digit day and the full month name, e.g. 05 March in an English locale.
        private val dateFormat: FastDateFormat = FastDateFormat.getInstance("dd MMMM")
    }
}
