/*
 * Shows the actions of the current server in a grid and passes user input to the presenter. The
 * column count comes from screen resources and is recomputed when the configuration changes.
 * onViewCreated wires the toolbar menus. Search text goes to searchByName, and closing the search
 * calls cancelSearchByName. The help item restarts the tutorial, and the scanner item posts an
 * event on the bus. The presenter pushes back the adapter, the scanner item's visibility and
 * execution results, which appear as toasts and are logged to analytics.
 */
package com.pelrafen.an3.screens.actions

import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.pelrafen.app.R
import com.pelrafen.an3.screens.BaseFragment
import com.pelrafen.an3.utils.ViewUtils
import com.pelrafen.an3.utils.toast
import com.pelrafen.an3.utils.rxEvents.ShowScannerScreenEvent
import com.pelrafen.an3.utils.tutorial.Tutorial
import com.pelrafen.an3.utils.tutorial.TutorialAware
import com.getkeepsafe.taptargetview.TapTarget
import kotlinx.android.synthetic.main.fragment_actions.*
import org.kodein.di.Kodein
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class ActionsFragment : BaseFragment(
        R.layout.fragment_actions
), ActionsContract.View, TutorialAware {

    /**
     * Holds no state of its own: it reads and writes the tutorShowActions flag in prefs, and
     * showTutor sets it back to true.
     */
    override var needShowTutor: Boolean
        get() = prefs.tutorShowActions
        set(value) {
            prefs.tutorShowActions = value
        }
    override val tutorSequence: List<TapTarget>
        get() {
            val list = mutableListOf<TapTarget>()
            // Both targets are looked up by id inside the fragment's view, so they point at the
            // first list item that has those ids. With no adapter or no items the sequence is
            // empty.
            if (rvItems.adapter != null && rvItems.adapter!!.itemCount > 0) {
                var t: TapTarget =
                    TapTarget.forView(view?.findViewById<View>(R.id.root), getString(R.string.tutor_actions_action), getString(R.string.tutor_actions_action_))
                list += t.prepare()
                t = TapTarget.forView(view?.findViewById<View>(R.id.btnStar), getString(R.string.tutor_actions_star), getString(R.string.tutor_actions_star_))
                list += t.prepare()
            }
            return list
        }

    override val kodein: Kodein by closestKodein()
    private val presenter: ActionsContract.Presenter by instance()

    override var tutorIsShowing = false

    private lateinit var layoutManager: GridLayoutManager
    private var itemWidth = 0f
    /**
     * Stays at 2 only until onViewCreated computes the real value.
     */
    private var columnCount = 2

    private var scannerMenuItem: MenuItem? = null

    override fun onCreate() {
        setPresenter(presenter)
    }

    /**
     * The presenter passes its adapter on start and null on detachView.
     */
    override fun setAdapter(adapter: ActionsAdapter?) {
        rvItems.setAdapter(adapter)
    }

    override fun setBarcodeScannerVisible(isVisible: Boolean) {
        // Has no effect if called before onViewCreated assigns scannerMenuItem.
        scannerMenuItem?.isVisible = isVisible
    }

    override fun onExecutionSuccess() {
        toast(R.string.macro_execution_success)
        analytics.uiAction(this, "macro execution success")
    }

    override fun onExecutionFailed() {
        toast(R.string.macro_execution_failed)
        analytics.uiAction(this, "macro execution failed")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        itemWidth = resources.getDimension(R.dimen.action_item_width)
        // The width field of the computed layout is used as the number of columns for items of
        // itemWidth.
        columnCount = ViewUtils.calcOptimalLayout(resources, itemWidth).width

        layoutManager = GridLayoutManager(requireContext(), columnCount)
        // The span count and rvItems.columns are set together, and onConfigurationChanged keeps
        // them in step the same way.
        rvItems.columns = columnCount
        rvItems.layoutManager = layoutManager
        rvItems.emptyView = empty_view
        rvItems.scrollWithToolbar(toolbar)

        toolbar.inflateMenu(R.menu.toolbar_help)
        toolbar.inflateMenu(R.menu.toolbar_search)
        toolbar.inflateMenu(R.menu.toolbar_actions)

        val menuItem = toolbar.menu.findItem(R.id.action_search)
        // Requires toolbar_search to provide action_search with a SearchView action view;
        // otherwise the cast throws.
        val searchView = menuItem?.actionView as SearchView

        searchView.setOnSearchClickListener {
            toolbar.hideChild()
        }
        searchView.queryHint = "${getString(R.string.search)}: ${toolbar.title}"
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // Every keystroke is forwarded; the presenter debounces them, so no throttling
                // happens here.
                presenter.searchByName(newText ?: "")
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                presenter.searchByName(query ?: "")
                hideKeyboard()
                return true
            }
        })
        searchView.setOnCloseListener {
            toolbar.showChild()
            presenter.cancelSearchByName()
            // Returning false leaves SearchView to perform its default close handling after the
            // toolbar child is shown again.
            false
        }

        toolbar.menu.findItem(R.id.action_help).setOnMenuItemClickListener {
            showTutor()
            true
        }
        scannerMenuItem = toolbar.menu.findItem(R.id.action_scanner)
        scannerMenuItem?.setOnMenuItemClickListener {
            showBarcodeScanner()
            true
        }

        setToolbar(toolbar)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Reuses the itemWidth read in onViewCreated with the resources of the new configuration.
        columnCount = ViewUtils.calcOptimalLayout(resources, itemWidth).width
        layoutManager.spanCount = columnCount
        rvItems.columns = columnCount

        rvItems.invalidateItemDecorations()
        // When a layout has already completed, the children are refreshed at once. Otherwise the
        // refresh waits for the next layout change, and the listener removes itself so it runs
        // only once.
        if (ViewCompat.isLaidOut(rvItems) && !rvItems.isLayoutRequested) {
            for (i in 0 until rvItems.childCount) {
                val itemView = rvItems.getChildAt(i)
                // Setting the params again makes each item re-measure for the new span count
                itemView.layoutParams = itemView.layoutParams as GridLayoutManager.LayoutParams
            }
        } else {
            rvItems.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    rvItems.removeOnLayoutChangeListener(this)
                    for (i in 0 until rvItems.childCount) {
                        val itemView = rvItems.getChildAt(i)
                        itemView.layoutParams = itemView.layoutParams as GridLayoutManager.LayoutParams
                    }
                }
            })
        }
    }

    private fun showTutor() {
        // Sets the stored flag back to true before handing this fragment to Tutorial.show.
        needShowTutor = true
        Tutorial.show(this)
    }

    /**
     * Only posts the event on the bus; this fragment does not open the scanner itself.
     */
    private fun showBarcodeScanner() = rxBus.post(ShowScannerScreenEvent())

    /**
     * The presenter passes -1 when the query keeps every action, otherwise the number of matching
     * actions.
     */
    override fun setCount(count: Int) {

    }

}
