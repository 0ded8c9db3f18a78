/*
 * Hosts the push-events list. It wires a grid RecyclerView, search, pull-to-refresh and a
 * selection action mode to an injected presenter. The presenter drives the view back through
 * setAdapter, the selection-mode callbacks and setCurrentAppearance. The activity turns appearance
 * into a grid column count and stores tile size and appearance in prefs when the user pinches.
 */
package com.pelrafen.an3.screens.push_events

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.pelrafen.app.R
import com.pelrafen.an3.screens.BaseActivity
import com.pelrafen.an3.screens.servers.ServersActivity
import com.pelrafen.an3.utils.EventsHelper
import com.pelrafen.an3.utils.rx.rxBus.RxEvent
import com.pelrafen.an3.utils.rxEvents.ShowCameraEvent
import com.pelrafen.an3.utils.rxEvents.ShowEventDetailEvent
import com.pelrafen.an3.views.PinchRecyclerView
import kotlinx.android.synthetic.main.activity_push_events.*
import org.kodein.di.Kodein
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class PushEventsActivity : BaseActivity(), PushEventsContract.View, PinchRecyclerView.OnScaleListener {

    override val kodein: Kodein by closestKodein()

    val presenter: PushEventsContract.Presenter by instance()

    private var actionModeCallback: ActionModeCallback? = null

    private var actionModeCallback2: ActionModeCallback2? = null

    private var appearance: EventsHelper.Appearance = EventsHelper.Appearance.LIST

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplied so the tile column count is recomputed from the new screen width.
        setCurrentAppearance(appearance)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_events)

        setSupportActionBar(toolbar)

        setPresenter(presenter)
        presenter.attachView(this)

        // Each listed appearance type, header included, spans all columns, so it fills a whole
        // row. Other types, or a missing adapter, take one span.
        rvItems.layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            override fun getSpanSize(position: Int): Int {
                val type = rvItems.adapter?.getItemViewType(position) ?: return 1

                return when (type) {
                    EventsHelper.Appearance.LIST.ordinal -> rvItems.columns
                    EventsHelper.Appearance.TABLE.ordinal -> rvItems.columns
                    EventsHelper.Appearance.TAPE.ordinal -> rvItems.columns
                    EventsHelper.Appearance.TILE.ordinal -> rvItems.columns
                    EventsHelper.Appearance.HEADER.ordinal -> this@PushEventsActivity.rvItems.columns
                    else -> 1
                }
            }

        }
        rvItems.itemAnimator = DefaultItemAnimator()
        rvItems.emptyView = empty_view
        rvItems.onScaleListener = this
        rvItems.emptyView = empty_view

        // The spinner is cleared at once. The presenter's refresh does not wait on it.
        swipeRefreshLayout!!.setOnRefreshListener {
            swipeRefreshLayout!!.isRefreshing = false
            presenter.refresh()
        }

        // The presenter itself is the OnActionListener, because the contract's Presenter extends
        // it.
        actionModeCallback = ActionModeCallback(presenter)

        // The Callback2 wrapper is built only on API 23 and later, matching its RequiresApi, and
        // it forwards to the same callback.
        actionModeCallback2 = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) ActionModeCallback2(actionModeCallback!!) else null
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate((R.menu.toolbar_search), menu)

        val searchView = menu?.findItem(R.id.action_search)?.actionView as SearchView
        searchView.setOnSearchClickListener { s -> }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // Every keystroke filters. A null query is passed as an empty string.
                presenter.searchByName(newText ?: "")
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                presenter.searchByName(query ?: "")
                hideKeyboard()
                return true
            }
        })
        // Clears the filter. Returning false leaves SearchView's own close handling in place.
        searchView.setOnCloseListener {
            presenter.searchByName("")
            false
        }
        return true
    }


    override fun setAdapter(adapter: PushEventsAdapter) {
        rvItems.adapter = adapter
    }

    override fun onEnterSelectionMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Callback2 forwards onCreateActionMode to actionModeCallback, which stores the mode,
            // so onExitSelectionMode can finish it on both paths.
            startActionMode(actionModeCallback2, ActionMode.TYPE_PRIMARY)
        } else {
            startActionMode(actionModeCallback)
        }

        // The toolbar is hidden while the action bar takes its place, and it is restored in
        // onExitSelectionMode.
        toolbar.visibility = View.GONE
    }

    override fun onExitSelectionMode() {
        // Finishing leads to onDestroyActionMode, which calls the presenter's cancelSelection.
        actionModeCallback?.finish()

        toolbar.visibility = View.VISIBLE
    }

    override fun onRxEventReceived(rxEvent: RxEvent?) {
        // a tapped event opens its camera, once its server is connected
        if (rxEvent is ShowEventDetailEvent) onRxEventReceived(ShowCameraEvent(rxEvent.alarmEvent))
        if (rxEvent is ShowCameraEvent) {
            // The event's bundle goes to ServersActivity, with FLAG_ACTIVITY_CLEAR_TASK added.
            val intent = Intent(this@PushEventsActivity, ServersActivity::class.java).apply {
                putExtra("widgetGotoCommand", "")
                putExtras(rxEvent.toBundle())
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            startActivity(intent)
        }
    }

    override fun setCurrentAppearance(appearance: EventsHelper.Appearance) {
        this.appearance = appearance
        if (appearance == EventsHelper.Appearance.TILE) {
            // A stored size of zero or less falls back to the size_m dimension.
            val tileSizePx: Int = if (prefs.eventsTileSizePx > 0) prefs.eventsTileSizePx
            else resources.getDimension(R.dimen.size_m).toInt()
            // Example: a width of 1080 px and 300 px tiles give 3 columns. A tile wider than the
            // screen gives 0, which is raised to 1.
            val columnsCount = (resources.displayMetrics.widthPixels / tileSizePx).coerceAtLeast(1)
            rvItems.setColumnsCount(columnsCount)
        } else {
            rvItems.setColumnsCount(1)
        }
    }

    override fun onTileViewScaled(columns: Int, rows: Int, isMinimalItemSize: Boolean) {
        Timber.i("onTileViewScaled: " + columns + "x" + rows)
        // At least 2 is used as the divisor, so a 1080 px list stores 540 px for 1 or 2 columns
        // and 360 px for 3.
        prefs.eventsTileSizePx = rvItems.measuredWidth / columns.coerceAtLeast(2)

        // Pinching down to one column turns tiles into tape. Two columns switch to tiles from any
        // appearance.
        if (columns == 1 && appearance == EventsHelper.Appearance.TILE) {
            presenter.onAppearanceChanged(EventsHelper.Appearance.TAPE)
        } else if (columns == 2) {
            presenter.onAppearanceChanged(EventsHelper.Appearance.TILE)
        }

        // This saves this.appearance as it is after the presenter call. It holds the new value
        // only if the presenter has already called setCurrentAppearance.
        prefs.pushEventsAppearance = appearance.ordinal
    }

}
