package com.pelrafen.an3.screens.main_activity

import android.content.Intent
import android.content.res.Configuration
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.navigation.NavigationBarView
import com.google.gson.Gson
import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.screens.BaseActivity
import com.pelrafen.an3.screens.actions.ActionsContract
import com.pelrafen.an3.screens.actions.ActionsFragment
import com.pelrafen.an3.screens.alerts.AlertsContract
import com.pelrafen.an3.screens.alerts.AlertsFragment
import com.pelrafen.an3.screens.api_test.ApiTestContract
import com.pelrafen.an3.screens.api_test.ApiTestFragment
import com.pelrafen.an3.screens.audit.AuditContract
import com.pelrafen.an3.screens.audit.AuditFragment
import com.pelrafen.an3.screens.barcode_scanner.ScannerContract
import com.pelrafen.an3.screens.barcode_scanner.ScannerFragment
import com.pelrafen.an3.screens.cameras_sorting.CamerasSortingContract
import com.pelrafen.an3.screens.event_detail.EventDetailFragment
import com.pelrafen.an3.screens.events.EventsFragment
import com.pelrafen.an3.screens.face_scanner.FaceScannerContract
import com.pelrafen.an3.screens.face_scanner.FaceScannerFragment
import com.pelrafen.an3.screens.maps.MapsContract
import com.pelrafen.an3.screens.maps.MapsFragment
import com.pelrafen.an3.screens.more.MoreFragment
import com.pelrafen.an3.screens.more.MorePresenter
import com.pelrafen.an3.screens.more.MoreScreenContract
import com.pelrafen.an3.screens.multicam.MulticamContract
import com.pelrafen.an3.screens.multicam.MulticamFragment
import com.pelrafen.an3.screens.person_details.PersonDetailsContract
import com.pelrafen.an3.screens.persons_list.PersonsListContract
import com.pelrafen.an3.screens.persons_list.PersonsListFragment
import com.pelrafen.an3.screens.servers.ServersActivity
import com.pelrafen.an3.screens.status.StatusContract
import com.pelrafen.an3.screens.status.StatusFragment
import com.pelrafen.an3.utils.NfcReader
import com.pelrafen.an3.utils.pushEventFromBundle
import com.pelrafen.an3.utils.rx.rxBus.RxEvent
import com.pelrafen.an3.utils.rxEvents.FaceImageEvent
import com.pelrafen.an3.utils.rxEvents.ShowApiTestScreenEvent
import com.pelrafen.an3.utils.rxEvents.ShowAuditScreenEvent
import com.pelrafen.an3.utils.rxEvents.ShowEventDetailEvent
import com.pelrafen.an3.utils.rxEvents.ShowMapEvent
import com.pelrafen.an3.utils.rxEvents.ShowMulticamEvent
import com.pelrafen.an3.utils.rxEvents.ShowScannerScreenEvent
import com.pelrafen.an3.utils.rxEvents.ShowStatusScreenEvent
import com.pelrafen.app.R
import org.kodein.di.android.closestKodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.direct
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import unnamed.MainOrientationListener
import unnamed.NavItemListener

/**
 * Main screen of a connected server: one fragment at a time, switched from the navigation bars.
 * Its Kodein module binds the presenters of every screen it hosts, each built from the connected
 * client through the providers of this package.
 */
class MainActivity : BaseActivity(), MainScreenContract.View {

    private val parentKodein by closestKodein()
    override val kodein by retainedKodein {
        extend(parentKodein)
        val clientHolder = lazy { parentKodein.direct.instance<ClientHolder>() }
        bind<MainScreenContract.Presenter>() with singleton(creator = MainPresenterProvider(clientHolder))
        bind<MulticamContract.Presenter>() with provider(MulticamPresenterProvider(clientHolder))
        bind<CamerasSortingContract.Presenter>() with singleton(creator = CamerasSortingPresenterProvider(clientHolder))
        bind<ActionsContract.Presenter>() with singleton(creator = ActionsPresenterProvider(clientHolder))
        bind<AlertsContract.Presenter>() with singleton(creator = AlertsPresenterProvider(clientHolder))
        bind<MapsContract.Presenter>() with singleton(creator = MapsPresenterProvider(clientHolder))
        bind<StatusContract.Presenter>() with singleton(creator = StatusPresenterProvider)
        bind<ApiTestContract.Presenter>() with provider(ApiTestPresenterProvider(clientHolder))
        bind<AuditContract.Presenter>() with provider(AuditPresenterProvider(clientHolder))
        bind<FaceScannerContract.Presenter>() with provider(FaceScannerPresenterProvider(clientHolder))
        bind<PersonsListContract.Presenter>() with provider(PersonsListPresenterProvider(clientHolder))
        bind<PersonDetailsContract.Presenter>() with provider(PersonDetailsPresenterProvider(clientHolder))
        bind<ScannerContract.Presenter>() with provider(ScannerPresenterProvider(clientHolder))
        bind<NfcReader>() with provider(NfcReaderProvider)
        bind<MoreScreenContract.Presenter>() with provider { MorePresenter() }
    }

    private val presenter: MainScreenContract.Presenter by instance()
    private val clientHolder: ClientHolder by instance()

    private lateinit var navBar: ComplexNavBar

    /**
     * The bottom bar (portrait) and the rail (landscape) show the same menu; both are kept on the
     * same checked item.
     */
    inner class ComplexNavBar(val firstNavBar: NavigationBarView, val secondNavBar: NavigationBarView) {
        var lastSelectedItemId = R.id.menu_cameras
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        navBar = ComplexNavBar(findViewById(R.id.navBottom), findViewById(R.id.navRail))
        NavItemListener(this, navBar).let {
            navBar.firstNavBar.setOnItemSelectedListener(it)
            navBar.secondNavBar.setOnItemSelectedListener(it)
        }
        findViewById<View>(R.id.layMain).viewTreeObserver.addOnGlobalLayoutListener(MainOrientationListener(this))
        setPresenter(presenter)
        // The process may have been restarted with no client: reconnect to the last server first.
        if (clientHolder.isEmpty()) {
            presenter.restoreConnectionTo(prefs.lastConnectedServerId)
        } else {
            // after onStart, once the screen is on the bus to hear the camera the intent asks for
            findViewById<View>(R.id.layMain).post { handleIntent(intent) }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // an NFC tag read while the face scanner's NfcReader holds the foreground dispatch
        val scanner = supportFragmentManager.findFragmentById(R.id.mainContainer) as? FaceScannerFragment
        if (scanner != null && intent.hasExtra(NfcAdapter.EXTRA_TAG)) scanner.nfcReader.dispatch(intent) else handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        val extras = intent.extras
        when {
            extras != null && intent.hasExtra("pushGotoCommand") -> {
                val push = pushEventFromBundle(extras)
                showCameras()
                presenter.showCamera(push.id, push.getCameraId1(), push.getTime())
            }
            // the camera a widget or the push history asked for
            extras != null && intent.hasExtra("widgetGotoCommand") -> {
                showCameras()
                presenter.showCamera(0, extras.getString("CAMERA_ID").orEmpty(), extras.getLong("time"))
            }
            extras != null && intent.hasExtra("mapGotoCommand") -> showMaps(ShowMapEvent.fromBundle(extras))
            else -> showCameras()
        }
    }

    fun applyOrientation(orientation: Int) {
        val landscape = orientation == Configuration.ORIENTATION_LANDSCAPE
        if (navBar.firstNavBar.isVisible == !landscape) return
        navBar.firstNavBar.isVisible = !landscape
        navBar.secondNavBar.isVisible = landscape
    }

    private fun show(fragment: Fragment, itemId: Int? = null, backStack: Boolean = false) {
        itemId?.let {
            navBar.lastSelectedItemId = it
            navBar.firstNavBar.menu.findItem(it).isChecked = true
            navBar.secondNavBar.menu.findItem(it).isChecked = true
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, fragment)
            .apply { if (backStack) addToBackStack(null) }
            .commitAllowingStateLoss()
    }

    override fun close() {
        startActivity(Intent(this, ServersActivity::class.java))
        finish()
    }

    override fun showMaps(event: ShowMapEvent?) =
        show(MapsFragment().apply { arguments = event?.toBundle() }, R.id.menu_maps)

    override fun showEvents() = show(EventsFragment(), R.id.menu_events)

    override fun showActions() = show(ActionsFragment(), R.id.menu_actions)

    override fun showMore() = show(MoreFragment(), R.id.menu_more)

    override fun showAlerts() = show(AlertsFragment())

    override fun showCameras() = show(MulticamFragment(), R.id.menu_cameras)

    override fun showStatistics() = show(StatusFragment())

    override fun showFaceDB() = show(PersonsListFragment())

    fun showFaceScanner() = show(FaceScannerFragment())

    override fun showAudit() = show(AuditFragment())

    override fun showScanner() = show(ScannerFragment())

    override fun showApiTest() = show(ApiTestFragment())

    // The feature switches below are kept for the screens that offer these tools.
    var isPersonsDbVisible = false
    @JvmField var isAuditVisible = false
    @JvmField var isAlertsVisible = false
    @JvmField var isBarcodeScannerVisible = false

    override fun setPersonsDbFeaturesVisible(isVisible: Boolean) { isPersonsDbVisible = isVisible }

    override fun setAuditVisible(isVisible: Boolean) { isAuditVisible = isVisible }

    override fun setAlertsVisible(isVisible: Boolean) { isAlertsVisible = isVisible }

    override fun setBarcodeScannerVisible(isVisible: Boolean) { isBarcodeScannerVisible = isVisible }

    override fun restoreLastFragment() {
        NavItemListener(this, navBar).onNavigationItemSelected(navBar.firstNavBar.menu.findItem(navBar.lastSelectedItemId))
    }

    override fun onRxEventReceived(rxEvent: RxEvent?) {
        when (rxEvent) {
            is ShowMulticamEvent -> showCameras()
            is ShowStatusScreenEvent -> showStatistics()
            is ShowAuditScreenEvent -> showAudit()
            is ShowScannerScreenEvent -> showScanner()
            is ShowApiTestScreenEvent -> showApiTest()
            is ShowMapEvent -> showMaps(rxEvent)
            is ShowEventDetailEvent -> show(EventDetailFragment().apply {
                arguments = Bundle().apply { putString("alarm_event", Gson().toJson(rxEvent.alarmEvent)) }
            }, backStack = true) // its close() goes back to the list
            // a face cut from an event's picture opens the events tab on its face search
            is FaceImageEvent -> show(EventsFragment().apply { faceImage = rxEvent.faceImage }, R.id.menu_events)
            else -> super.onRxEventReceived(rxEvent)
        }
    }
}
