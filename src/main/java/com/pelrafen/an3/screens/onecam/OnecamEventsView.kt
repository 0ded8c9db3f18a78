/*
 * Shows the event list for one camera and passes user actions to an EventsContract presenter,
 * which calls back through the View methods here. The init block sets up the pinch-zoom grid, the
 * appearance buttons and the event-kind spinner. It then reports the starting TILE appearance
 * before calling attachView. The presenter drives the screen mainly through setAdapter,
 * setCurrentAppearance, fillFiltersOfSources, fillFiltersOfTypes, setFilterBrief and setEventKind,
 * and many of the other callbacks are empty. Shared state is the current appearance, the last
 * tapped position and whether a type filter is active; only setFilterBrief sets the last, and the
 * filter button's click handler reads it.
 */
package com.pelrafen.an3.screens.onecam

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.pelrafen.app.R
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.model.axxonnext.EventKind
import com.pelrafen.an3.screens.events.EventsAdapter
import com.pelrafen.an3.screens.events.EventsContract
import com.pelrafen.an3.utils.AxxonNextEventSmartType
import com.pelrafen.an3.utils.EventsHelper
import com.pelrafen.an3.utils.FilterInterval
import com.pelrafen.an3.utils.StringUtils
import com.pelrafen.an3.utils.ViewUtils
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.views.EmptyView
import com.pelrafen.an3.views.PinchRecyclerView

import timber.log.Timber

class OnecamEventsView (
    private val view: View,
    val presenter: EventsContract.Presenter,
    private val cameraId: String
) : EventsContract.View, PinchRecyclerView.OnScaleListener {

    private val normalTint: Int = ViewUtils.getThemeColorByAttr(
        view.context, android.R.attr.colorControlNormal
    )
    private val accentTint: Int = ViewUtils.getThemeColorByAttr(
        view.context, android.R.attr.colorAccent
    )

    /**
     * Changed only by setCurrentAppearance; onTileViewScaled reacts to pinches only while this is
     * TILE.
     */
    private var currentAppearance: EventsHelper.Appearance = EventsHelper.Appearance.TILE
    /**
     * Stays NO_POSITION until an item is tapped; onCollapsed scrolls back to it.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION
    /**
     * True when the last setFilterBrief received a non-blank type name; it decides whether a
     * filter button click clears the filter or opens the chooser.
     */
    private var typeFilterActive = false

    private val recyclerView = view.findViewById<PinchRecyclerView>(com.patronuslabs.surlytics.R.id.rvItems)
    private val emptyView = view.findViewById<EmptyView>(com.patronuslabs.surlytics.R.id.empty_view)

    private val listButton = view.findViewById<ImageButton>(R.id.btnAppearanceList)
    private val tilesButton = view.findViewById<ImageButton>(R.id.btnAppearanceTiles)
    private val filterButton = view.findViewById<ImageButton>(com.patronuslabs.surlytics.R.id.btnFilter)
    private val kindSpinner: Spinner = view.findViewById<Spinner>(R.id.spEventKind)
    val kindLabel: TextView = view.findViewById<TextView>(com.patronuslabs.surlytics.R.id.tbEventKind)


    init {
        recyclerView.emptyView = emptyView
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.onScaleListener = this
        // Span sizes are matched against Appearance ordinals, so the adapter must report those
        // ordinals as view types. With no adapter the else branch gives 1. With 3 columns, for
        // example, a header takes 3 spans and a tile takes 1.
        recyclerView.layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
            // tiles take a single span, every other row spans all columns
            override fun getSpanSize(position: Int): Int {
                return when (recyclerView.adapter?.getItemViewType(position)) {
                    EventsHelper.Appearance.LIST.ordinal,
                    EventsHelper.Appearance.TABLE.ordinal,
                    EventsHelper.Appearance.TAPE.ordinal -> recyclerView.columns

                    EventsHelper.Appearance.TILE.ordinal -> 1
                    EventsHelper.Appearance.HEADER.ordinal -> recyclerView.columns

                    else -> 1
                }
            }
        }

        presenter.onAppearanceChanged(currentAppearance)
        presenter.attachView(this)


        listButton.onClick {
            presenter.onAppearanceChanged(EventsHelper.Appearance.LIST)
        }
        tilesButton.onClick {
            presenter.onAppearanceChanged(EventsHelper.Appearance.TILE)
        }

        listButton.imageTintList = ColorStateList.valueOf(accentTint)
        tilesButton.imageTintList = ColorStateList.valueOf(normalTint)

        // Spinner entries are alerts and then events, and a selected position is turned into
        // EventKind.values()[position], so this order must match EventKind's declaration order.
        val appearances: List<String> = listOf(
            com.pelrafen.app.R.string.alerts,
            com.pelrafen.app.R.string.events
        ).map { view.context.getString(it) }
        kindSpinner.adapter = ModeSpinnerAdapter(appearances, view.context)
        kindSpinner.setOnItemSelectedListener(ModeSpinnerListener(AdapterView.OnItemClickListener { _, _, position, _ ->
            presenter.onEventKindChanged(EventKind.values()[position])
        }))
    }

    override fun hideHasNewEvents() {
    }

    override fun setEventKindChooserVisible(isVisible: Boolean) {
    }

    override fun setEventSortingChooserVisible(isVisible: Boolean) {
    }

    override fun showHasNewEvents(count: Int) {
    }

    override fun setRefreshing(isResreshing: Boolean) {
    }

    override fun showDate() {
    }

    override fun setDate(time: Long, isVisible: Boolean) {
    }

    override fun showFilterInterval(interval: FilterInterval) {
    }

    override fun showFilterTimeFrom(time: Long) {
    }

    override fun showFilterTimeTo(time: Long) {

    }

    override fun showFiltersNotSet() {
    }

    override fun fillFiltersOfSources(cameras: List<Camera>) {
        // Only when this screen's camera is among the sources does it turn on the source filter
        // for that camera and reapply; otherwise filters are left as they were.
        val cameraIds = cameras.map { it.id }
        if (cameraIds.contains(cameraId)) {
            presenter.setFilterBySource(cameraId, true)
            presenter.applyFilters()
        }
    }

    override fun fillFiltersOfTypes(types: List<AxxonNextEventSmartType.Container>) {
        // With zero or one event type there is nothing to choose, so the button is hidden. Each
        // call replaces the click handler, which captures this types list.
        filterButton.visibility = if (types.size <= 1) View.GONE else View.VISIBLE

        filterButton.onClick {
            // While a type filter is active a click calls setFilterByType with no id and reapplies
            // the filters; otherwise it opens the type chooser.
            if (typeFilterActive) {
                presenter.setFilterByType()
                presenter.applyFilters()
            } else {
                MaterialDialog(view.context).show {
                    title(R.string.events_promt_choose_type)
                    // With waitForPositiveButton false, tapping an item fires at once; position
                    // indexes types in the same order as the names shown.
                    listItems(items = types.map { it.name }, waitForPositiveButton = false) { _, position, text ->
                        presenter.setFilterByType(types[position].id)
                        presenter.applyFilters()
                    }
                }
            }
        }
    }

    override fun showEventSorting(direction: Int) {
    }

    override fun setAdapter(adapter: EventsAdapter?) {
        recyclerView.setAdapter(adapter)
        // Camera names are hidden in the rows.
        adapter?.showCameraName = false
        // A tap opens CameraActivity as single-top with the event's UTC time in the "time" extra,
        // then records the position for highlighting and for onCollapsed.
        adapter?.onItemClickListener = { event, position ->
            Intent(view.context, CameraActivity::class.java).also {
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                it.putExtra("time", event.dateUtc)
                view.context.startActivity(it)
            }
            adapter?.selectedItemPos = position
            selectedPosition = position
        }
        adapter?.onItemLongClickListener = {
            // do nothing
        }
    }

    override fun onTileViewScaled(columns: Int, rows: Int, isMinimalItemSize: Boolean) {
        Timber.i("onTileViewScaled: ${columns}x${rows}")
        if (currentAppearance == EventsHelper.Appearance.TILE) {
            // At least 2 columns are assumed: with a measured width of 1080, 3 columns give 360
            // and 1 column gives 540.
            val tileWidth = recyclerView.measuredWidth / columns.coerceAtLeast(2)
            presenter.onAppearanceChanged(EventsHelper.Appearance.TILE, tileWidth)
        }
    }

    override fun setCurrentAppearance(appearance: EventsHelper.Appearance, tileWidth: Int) {
        currentAppearance = appearance
        when (appearance) {
            EventsHelper.Appearance.TILE -> {
                // A tileWidth of zero or less falls back to the size_mx dimension.
                val width = if (tileWidth <= 0) {
                    view.resources.getDimension(R.dimen.size_mx).toInt()
                } else {
                    tileWidth
                }
                // Screen width, not the recycler's width, is divided by the tile width and clamped
                // to 1..5: 1080/200 gives 5, 1080/120 gives 9 and is clamped to 5, and 1080/1200
                // gives 0 and is clamped to 1.
                val count = (view.resources.displayMetrics.widthPixels / width)
                    .coerceIn(1, 5)
                recyclerView.setColumnsCount(count)
            }
            else -> {
                recyclerView.setColumnsCount(1)
            }
        }
        recyclerView.isEnabled = (appearance == EventsHelper.Appearance.TILE)

        // For TABLE or TAPE neither button gets the accent tint.
        listButton.imageTintList = ColorStateList.valueOf(
            if (appearance == EventsHelper.Appearance.LIST) accentTint else normalTint
        )
        tilesButton.imageTintList = ColorStateList.valueOf(
            if (appearance == EventsHelper.Appearance.TILE) accentTint else normalTint
        )
    }

    fun onCollapsed() {
        recyclerView.layoutManager.scrollToPositionWithOffset(selectedPosition, 0)
    }

    override fun setFilterBrief(
        interval: FilterInterval?,
        timeFrom: Long,
        timeTo: Long,
        cameraName: String,
        typeName: String
    ) {
        // Of all the brief's fields only typeName is used.
        typeFilterActive = !typeName.isBlank()
        // Once visible the button stays visible, and an active type filter shows it even if
        // fillFiltersOfTypes hid it.
        filterButton.visibility =
            if (filterButton.visibility == View.VISIBLE || typeFilterActive) View.VISIBLE else View.GONE
        if (typeFilterActive) {
            // The toast appears on every call while a type filter is active.
            Toast.makeText(
                view.context,
                "${view.resources.getString(R.string.actions_filter_by_type)}: $typeName",
                Toast.LENGTH_SHORT
            ).show()
        }
        @DrawableRes val drawableResId = if (typeFilterActive) {
            R.drawable.ic_filter_alt_off_black_24dp
        } else {
            R.drawable.ic_round_filter_alt_24
        }
        val colorInt = if (typeFilterActive) {
            accentTint
        } else {
            normalTint
        }
        filterButton.setImageResource(drawableResId)
        filterButton.setColorFilter(colorInt)
    }

    override fun getAxxonNextEventSmartType(): AxxonNextEventSmartType {
        // A new instance is built from the view's context on each call.
        return AxxonNextEventSmartType(view.context)
    }

    override fun setEventKind(eventKind: EventKind) {
        kindLabel.text = when (eventKind) {
            EventKind.DETECTOR -> kindLabel.context.getString(com.pelrafen.app.R.string.events)
            EventKind.ALERT -> kindLabel.context.getString(com.pelrafen.app.R.string.alerts)
            EventKind.FACE -> kindLabel.context.getString(com.pelrafen.app.R.string.faces)
        }

        // The spinner is selected by EventKind's ordinal index, matching the position mapping in
        // init.
        kindSpinner.setSelection(EventKind.values().indexOf(eventKind))
    }

    override fun translateAlarmEventTitle(serverKind: ServerKind, name: String): String {
        return StringUtils.translateAlarmEventTitle(serverKind, name, view.resources)
    }

    /**
     * The item layout passed in goes to ArrayAdapter, which uses it for dropdown rows, while
     * getView always uses custom_spinner for the closed spinner.
     */
    open class MyAdapter(
        context: Context,
        @LayoutRes resourceId: Int,
        objects: List<String>
    ) : ArrayAdapter<String>(context, resourceId, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val mInflater = LayoutInflater.from(context)
            // Recycled views are reused; only a missing convertView is inflated.
            val view: View = convertView ?: mInflater.inflate(
                R.layout.custom_spinner,
                parent, false
            )

            val tv = view.findViewById<TextView>(R.id.tv_spinnervalue)
            tv.text = getItem(position)
            return view
        }
    }
}
