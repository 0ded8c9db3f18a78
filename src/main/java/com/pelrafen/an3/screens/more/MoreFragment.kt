/*
 * Builds the More menu on the server status layout by hiding its status block, showing its menu
 * block and wiring each item. An item's visibility comes from a flag on the hosting MainActivity.
 * A click either posts a screen event on rxBus or calls MainActivity directly. The presenter is
 * resolved from the closest Kodein container and handed to the base class in onCreate.
 */
package com.pelrafen.an3.screens.more

import android.os.Bundle
import android.view.View
import com.pelrafen.app.R
import androidx.core.view.isVisible
import com.pelrafen.an3.screens.BaseFragment
import com.pelrafen.an3.screens.main_activity.MainActivity
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.utils.rxEvents.ShowApiTestScreenEvent
import com.pelrafen.an3.utils.rxEvents.ShowAuditScreenEvent
import com.pelrafen.an3.utils.rxEvents.ShowScannerScreenEvent
import com.pelrafen.an3.utils.rxEvents.ShowStatusScreenEvent
import com.pelrafen.an3.views.MyToolbar
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

/**
 * Shows the More screen using the server status layout: the presenter, the toolbar and the
 * items that open the server's other screens.
 */
class MoreFragment : BaseFragment(R.layout.fragment_server_status), MoreScreenContract.View {

    override val kodein by closestKodein()
    private val presenter: MoreScreenContract.Presenter by instance()

    override fun onCreate() {
        setPresenter(presenter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<MyToolbar>(R.id.toolbar)
        setToolbar(toolbar)
        // The status cards are StatusFragment's; here the layout's items open each screen that
        // the main screen found the server to have.
        val main = requireActivity() as MainActivity
        view.findViewById<View>(R.id.layStatusItems).isVisible = false
        view.findViewById<View>(R.id.layMoreItems).isVisible = true
        // Status and API test are always shown; the other items depend on MainActivity flags, and
        // both face items share isPersonsDbVisible.
        item(R.id.miStatus, true) { rxBus.post(ShowStatusScreenEvent()) }
        item(R.id.miAudit, main.isAuditVisible) { rxBus.post(ShowAuditScreenEvent()) }
        item(R.id.miApiTest, true) { rxBus.post(ShowApiTestScreenEvent()) }
        item(R.id.miScanner, main.isBarcodeScannerVisible) { rxBus.post(ShowScannerScreenEvent()) }
        item(R.id.miFaceDb, main.isPersonsDbVisible) { main.showFaceDB() }
        item(R.id.miFaceScanner, main.isPersonsDbVisible) { main.showFaceScanner() }
        item(R.id.miAlerts, main.isAlertsVisible) { main.showAlerts() }
    }

    /**
     * Uses requireView, so it only works once the view exists, as it does in onViewCreated; the
     * click handler is attached even when the item is hidden.
     */
    private fun item(id: Int, visible: Boolean, open: () -> Unit) =
        requireView().findViewById<View>(id).let {
            it.isVisible = visible
            it.onClick(open)
        }

}
