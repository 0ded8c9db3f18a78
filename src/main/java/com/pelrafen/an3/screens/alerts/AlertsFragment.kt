/*
 * Hosts the alerts list in a pinch-zoomable grid and forwards user actions to an injected
 * presenter. On view creation it sets span sizes per view type, installs a toolbar action whose
 * submenu choices become appearance changes, and registers itself for pinch callbacks. The
 * presenter drives the screen back through setAdapter, showEventDetails and setCurrentAppearance,
 * which turns the appearance into a column count. Pinch scaling stores a tile width in prefs, may
 * switch between tile and tape appearances, then asks the presenter to save.
 */
package com.pelrafen.an3.screens.alerts

import android.content.res.Configuration
import android.os.Bundle
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.pelrafen.app.R
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.screens.BaseFragment
import com.pelrafen.an3.utils.EventsHelper
import com.pelrafen.an3.utils.EventsHelper.Appearance
import com.pelrafen.an3.utils.rxEvents.ShowEventDetailEvent
import com.pelrafen.an3.views.PinchRecyclerView
import kotlinx.android.synthetic.main.fragment_alerts.*
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class AlertsFragment : BaseFragment(R.layout.fragment_alerts),
    AlertsContract.View, PinchRecyclerView.OnScaleListener {

    override val kodein by closestKodein()

    private val presenter: AlertsContract.Presenter by instance()

    /**
     * Kept so that a configuration change can recompute the columns for the new screen width.
     */
    private var curAppearance = Appearance.LIST

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvItems.emptyView = empty_view
        rvItems.itemAnimator = DefaultItemAnimator()

        rvItems.scrollWithToolbar(toolbar)
        rvItems.onScaleListener = this
        rvItems.layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (rvItems.adapter?.getItemViewType(position)) {
                    Appearance.LIST.ordinal -> rvItems.columns
                    Appearance.TABLE.ordinal -> rvItems.columns
                    // Header rows take the full span count; the other known types take
                    // rvItems.columns spans.
                    Appearance.HEADER.ordinal -> rvItems.layoutManager.spanCount
                    Appearance.TILE.ordinal -> rvItems.columns
                    Appearance.TAPE.ordinal -> rvItems.columns
                    else -> 1
                }
            }
        }

        setToolbar(toolbar)
        toolbar.inflateMenu(R.menu.toolbar_events_appearance)
        MenuItemCompat.setActionProvider(toolbar.menu.findItem(R.id.action_appearance), ActionProviderAppearance(requireContext()) {
            // A menu id with no matching appearance falls back to LIST, and the choice is saved at
            // once.
            presenter.onAppearanceChanged(EventsHelper.eventAppearanceToMenuItemId.inverse()[it] ?: Appearance.LIST)
            presenter.saveAppearance()
        })
    }

    override fun setAdapter(adapter: AlertsAdapter?) {
        rvItems.adapter = adapter
        adapter?.onItemClickListener = { item, _ ->
            presenter.onItemClick(item)
        }
        adapter?.onItemLongClickListener = NoOpLongClickListener
    }

    private object NoOpLongClickListener : (AlarmEvent) -> Unit {
        override operator fun invoke(ot: AlarmEvent) = Unit
    }

    override fun showEventDetails(event: AlarmEvent) {
        rxBus.post(ShowEventDetailEvent(event))
    }

    override fun setCurrentAppearance(appearance: Appearance, tileWidth: Int) {
        this.curAppearance = appearance
        if (appearance == Appearance.TILE) {
            val tileSize = when {
                prefs.eventsTileSizePx > 0 -> prefs.eventsTileSizePx
                else -> {
                    resources.getDimension(R.dimen.size_mx).toInt()
                }
            }
            // For example, a 1080 px wide screen with a 300 px stored tile gives 3 columns. The
            // result is never below one column, even when the tile is wider than the screen.
            val count = (resources.displayMetrics.widthPixels / tileSize).coerceAtLeast(1)

            rvItems.setColumnsCount(count)
        } else {
            rvItems.setColumnsCount(1)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setCurrentAppearance(curAppearance)
    }

    override fun onCreate() {
        setPresenter(presenter)
    }

    override fun onTileViewScaled(columns: Int, rows: Int, isMinimalItemSize: Boolean) {
        Timber.i("onTileViewScaled: ${columns}x$rows")
        // The width is divided by at least 2, so a 1000 px list pinched to one column still stores
        // 500 px, the width of a two-column tile.
        prefs.eventsTileSizePx = rvItems.measuredWidth / columns.coerceAtLeast(2)

        // Collapsing to one column leaves the layout for TAPE only when it is in TILE; reaching
        // two columns always selects TILE.
        if (columns == 1 && curAppearance == Appearance.TILE) {
            presenter.onAppearanceChanged(Appearance.TAPE)
        } else if (columns == 2) {
            presenter.onAppearanceChanged(Appearance.TILE)
        }
        presenter.saveAppearance()
    }
}
