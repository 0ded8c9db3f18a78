package com.pelrafen.an3.screens.more

import android.os.Bundle
import android.view.View
import com.pelrafen.app.R
import com.pelrafen.an3.screens.BaseFragment
import com.pelrafen.an3.views.MyToolbar
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

/**
 * Shows the More screen using the server status layout; it only wires the presenter and the
 * toolbar.
 */
class MoreFragment : BaseFragment(R.layout.fragment_server_status), MoreScreenContract.View {

    override val kodein by closestKodein()
    private val presenter: MoreScreenContract.Presenter by instance()

    /**
     * The presenter comes from Kodein, so kodein must resolve before this runs.
     */
    override fun onCreate() {
        setPresenter(presenter)
    }

    /**
     * The toolbar is bound after super so the base fragment has its view set up first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<MyToolbar>(R.id.toolbar)
        setToolbar(toolbar)
    }

}
