/*
 * Shows the user's servers in a sticky-header grid grouped by origin, and starts and reports
 * connections to them through the injected presenter, which calls back into the View methods
 * below. Launch intents (push, widget, watch, events updater) are routed in onCreate and
 * onNewIntent to presenter.connect or connectToLastServer. A successful connection opens
 * MainActivity, and failures and progress appear in connectionView. Rx bus events, activity
 * results and the legacy-app export feed config imports and list refreshes. camerasByServerId is
 * filled by updateServerItem and read by each ServerSnapshotAdapter when a server row is bound.
 */
package com.pelrafen.an3.screens.servers

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.pelrafen.app.R
import com.pelrafen.an3.api.cloud.TokenStorage
import com.pelrafen.an3.api.util.ConnectionError
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.screens.BaseActivity
import com.pelrafen.an3.screens.cloud_login.CloudActivity
import com.pelrafen.an3.screens.events_updater.EventsUpdaterContract
import com.pelrafen.an3.screens.events_updater.EventsUpdaterDialog
import com.pelrafen.an3.screens.events_updater.EventsUpdaterPresenter
import com.pelrafen.an3.screens.main_activity.MainActivity
import com.pelrafen.an3.screens.server_info.ServerInfoContract
import com.pelrafen.an3.screens.server_info.ServerInfoDialog
import com.pelrafen.an3.screens.server_info.ServerInfoPresenter
import com.pelrafen.an3.utils.BitmapUtils
import com.pelrafen.an3.utils.ConfigImporter
import com.pelrafen.an3.utils.Flavor
import com.pelrafen.an3.utils.ImageCache.SnapshotCache
import com.pelrafen.an3.utils.StringUtils
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.utils.periodic_updater.EventUpdaterService
import com.pelrafen.an3.utils.pushEventFromBundle
import com.pelrafen.an3.utils.rx.rxBus.RxEvent
import com.pelrafen.an3.utils.rxEvents.ConfigImportedEvent
import com.pelrafen.an3.utils.rxEvents.RecoverServerEvent
import com.pelrafen.an3.utils.rxEvents.WearServerConnected
import com.pelrafen.an3.utils.setCustomLongClickListener
import com.pelrafen.an3.utils.snackbar
import com.pelrafen.an3.utils.toast
import com.pelrafen.an3.utils.tutorial.TutorialAware
import com.pelrafen.an3.utils.wearSync.WearSyncTx
import com.pelrafen.an3.viewholders.serverlist.ServerHeaderViewHolder
import com.pelrafen.an3.viewholders.serverlist.ServerItemViewHolder
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter
import com.getkeepsafe.taptargetview.TapTarget
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.squareup.phrase.Phrase
import io.reactivex.rxjava3.core.Completable
import kotlinx.android.synthetic.main.activity_servers.*
import org.kodein.di.android.closestKodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import retrofit2.HttpException
import timber.log.Timber
import unnamed.AddServerClickListener
import unnamed.DebugMenuClickListener
import unnamed.OpenSettingsMenuListener
import unnamed.PushEventsMenuListener
import unnamed.RefreshHandler
import unnamed.ShareMenuClickListener
import unnamed.TutorialMenuClickListener

class ServersActivity : BaseActivity(), ServersContract.View, TutorialAware {

    private val parentKodein by closestKodein()

    /**
     * A retained Kodein container extends the parent one with two screen-local bindings. The
     * factory builds a ServerInfoPresenter for the server id passed at lookup, and the provider
     * builds a fresh EventsUpdaterPresenter on every request.
     */
    override val kodein by retainedKodein {
        extend(parentKodein)
        bind<ServerInfoContract.Presenter>() with factory { id: Long ->
            ServerInfoPresenter(id, instance(), instance(), instance(), instance())
        }
        bind<EventsUpdaterContract.Presenter>() with provider {
            EventsUpdaterPresenter(instance(), instance(), instance())
        }
    }

    val presenter: ServersContract.Presenter by instance()
    private val snapshotCache: SnapshotCache by instance()
    val configImporter: ConfigImporter by instance()
    private val tokenStorage: TokenStorage by instance()

    /**
     * Kept so that setCloudEnabled, setCloudAuthStatus and setCloudAccountAvatar can change the
     * toolbar cloud item. It stays null until onCreateOptionsMenu runs, and until then those ?.
     * calls do nothing.
     */
    private var cloudMenuItem: MenuItem? = null

    private val serversAdapter = ServersAdapter()
    /**
     * Holds the launch or new intent until onResume hands it to the config importer, so each
     * intent is offered for import only once.
     */
    private var pendingIntent: Intent? = null
    /**
     * Remembers the presenter's cloud visibility so that onCreateOptionsMenu and tutorSequence can
     * apply it even when setCloudEnabled ran before the menu existed.
     */
    private var cloudEnabled: Boolean = true
    /**
     * Request code that marks the legacy app's export result in onActivityResult.
     */
    private val configImportRequestCode: Int = 7

    /**
     * Filled by updateServerItem. Each ServerSnapshotAdapter reads it when built, so a server's
     * snapshot strip only reflects cameras stored before its row was last bound.
     */
    private val camerasByServerId: HashMap<Long, List<Camera>> = HashMap()

    override var tutorIsShowing: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_servers)
        setSupportActionBar(toolbar)
        if (Flavor.isSafaricom()) {
            toolbar.title = getString(R.string.server_list_header_cloud)
        }
        // Must run before handleIntent below, which already calls presenter.connect.
        setPresenter(presenter)
        rvItems.scrollWithToolbar(toolbar)
        // Only on a fresh start. After a recreate the intent has already been offered to the
        // importer and is not queued again.
        if (savedInstanceState == null) {
            pendingIntent = intent
        }
        // Debug logging of every launch extra.
        intent.extras?.let {
            Timber.d("extras size: %d", intent.extras!!.keySet().size)
            for (key in intent.extras!!.keySet()) {
                Timber.d("\t\t%s->%s", key, intent.extras!!.get(key))
            }
        }
        // region bottom menu
        apbBottomBar.menu.findItem(R.id.settings)
            .apply {
                setOnMenuItemClickListener {
                    analytics.uiAction(this@ServersActivity, "go to settings")
                    OpenSettingsMenuListener(this@ServersActivity).onMenuItemClick(this)
                    true
                }
                if (Flavor.isSafaricom() && SDK_INT >= Build.VERSION_CODES.O) {
                    iconTintList = ColorStateList.valueOf(getColor(R.color.colorPrimary))
                }
            }

        apbBottomBar.menu.findItem(R.id.events)
            .apply {
                setOnMenuItemClickListener {
                    analytics.uiAction(this@ServersActivity, "go to events")
                    PushEventsMenuListener(this@ServersActivity).onMenuItemClick(this)
                    true
                }
                isVisible = false
            }

        // Share starts hidden. Nothing in this class shows it, and showServers hides it again
        // whenever local servers exist.
        apbBottomBar.menu.findItem(R.id.share).isVisible = false
        apbBottomBar.menu.findItem(R.id.share)
            .setOnMenuItemClickListener {
                analytics.uiAction(this@ServersActivity, "go to export")
                ShareMenuClickListener(this@ServersActivity).onMenuItemClick(it)
                true
            }

        apbBottomBar.menu.findItem(R.id.debug).isVisible = false
        apbBottomBar.menu.findItem(R.id.debug)
            .setOnMenuItemClickListener {
                analytics.uiAction(this@ServersActivity, "go to debug screen")
                DebugMenuClickListener(this@ServersActivity).onMenuItemClick(it)
                true
            }

        apbBottomBar.menu.findItem(R.id.eventUpdater)
            .setOnMenuItemClickListener {
                EventsUpdaterDialog().show(supportFragmentManager, "event updater")
                true
            }
        apbBottomBar.menu.findItem(R.id.add_server)
            .setOnMenuItemClickListener {
                analytics.uiAction(this@ServersActivity, "go to add server to old app")
                requestServersFromOldApp()
                true
            }
            .isVisible = !Flavor.isBezeq() && !Flavor.isSafaricom()
        // endregion

        rvItems.emptyView = empty_view
        rvItems.adapter = serversAdapter
        // A pull to refresh goes to RefreshHandler, and the spinner is stopped later by
        // cancelWaiter.
        laySwipeRefresh.setOnRefreshListener(RefreshHandler(this, 0))

        handleIntent(intent)

        // Restarts the background event updater service when a preference records it as started.
        if (prefs.eventsUpdatesServiceStarted) {
            val intent = Intent(this, EventUpdaterService::class.java)
            intent.action = "actionStartEventUpdater"
            startService(intent)
        }

        // Everything after this return runs once per install. The flag is cleared first, and only
        // the two flavors that hide add-server are sent straight to CloudActivity.
        if (prefs.isServerScreenShownFirstTime.not()) return
        prefs.isServerScreenShownFirstTime = false
        if (Flavor.isBezeq() || Flavor.isSafaricom()) {
            startActivity(Intent(this, CloudActivity::class.java))
        }
    }

    /**
     * Builds the toolbar from three menu resources and wires search, cloud and help. It also saves
     * the cloud item and applies the remembered cloudEnabled value to it.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.toolbar_help, menu)
        menuInflater.inflate(R.menu.toolbar_search, menu)
        menuInflater.inflate(R.menu.toolbar_cloud, menu)

        val searchItem: MenuItem? = menu?.findItem(R.id.action_search)
        val searchView = searchItem?.actionView as SearchView

        // Opening the search asks the presenter for the search state. It shows the returned list
        // only when the presenter gives one back.
        searchView.setOnSearchClickListener {
            presenter.searchState(true)?.let { state ->
                showServers(state)
            }
        }
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // Filters on every keystroke, and a null query is treated as an empty one.
                presenter.searchByName(newText ?: "")
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                presenter.searchByName(query ?: "")
                hideKeyboard()
                return true
            }
        })
        // Leaving search restores the presenter's non-search list. Returning false lets SearchView
        // run its own close behaviour.
        searchView.setOnCloseListener {
            presenter.searchState(false)?.let { state ->
                showServers(state)
            }
            false
        }

        cloudMenuItem = menu!!.findItem(R.id.action_cloud)
        cloudMenuItem?.isVisible = cloudEnabled
        cloudMenuItem?.setOnMenuItemClickListener {
            analytics.uiAction(this@ServersActivity, "go to cloud")
            startActivity(Intent(this, CloudActivity::class.java))
            true
        }
        menu.findItem(R.id.action_help)
            ?.setOnMenuItemClickListener {
                analytics.uiAction(this@ServersActivity, "go to help")
                TutorialMenuClickListener(this@ServersActivity).onMenuItemClick(it)
                true
            }

        // Search and help are hidden under the same flavor check that tints the bottom bar. Their
        // tutorial targets are still added in tutorSequence.
        searchItem.isVisible = !Flavor.isSafaricom()
        menu.findItem(R.id.action_help).isVisible = !Flavor.isSafaricom()
        if (Flavor.isSafaricom() && SDK_INT >= Build.VERSION_CODES.O) {
            searchItem.iconTintList = ColorStateList.valueOf(getColor(R.color.colorPrimary))
        }
        return true
    }

    /**
     * setIntent makes later reads of intent see the new one, for example the extras passed on in
     * onConnectionSuccess. Only a different intent is queued for config import.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Timber.d("onNewIntent $intent")
        if (intent != this.intent)
            pendingIntent = intent
        this.setIntent(intent)
        handleIntent(this.intent)
    }

    /**
     * Checks launch sources in a fixed order, and the first match wins: push payload, widget,
     * watch, events updater, otherwise the last used server. An intent with none of these markers
     * auto-connects to the last server.
     */
    private fun handleIntent(intent: Intent) {
        if (intent.hasExtra("pushGotoCommand")) {
            val extras = intent.extras!!
            val pushData = pushEventFromBundle(extras)
            presenter.connect(pushData.getServerLongId())
            analytics.uiAction(this, "go to from push")
        } else if (intent.hasExtra("widgetGotoCommand")) {
            // A widget intent without serverId passes -1 to the presenter.
            val serverId = intent.getLongExtra("serverId", -1)
            presenter.connect(serverId)
            analytics.uiAction(this, "go to camera")
        } else if (intent.action == "ARG_WEAR_GOTO_COMMAND") {
            // the watch asks to open the server whose id it sends
            presenter.connect(intent.getStringExtra("data")!!.toLong())
        } else if (intent.hasExtra("eventsUpdaterGotoCommand")) {
            EventsUpdaterDialog().show(supportFragmentManager, "event updater")
        } else {
            presenter.connectToLastServer()
        }
    }

    /**
     * Reacts to bus events. ConfigImportedEvent reports the result and reloads the list,
     * RecoverServerEvent offers an undo that re-adds the deleted server from its prepared URL, and
     * WearServerConnected refreshes that server's row.
     */
    override fun onRxEventReceived(b: RxEvent?) {
        when (b) {
            is ConfigImportedEvent -> {
                b.run {
                    if (isSuccess) {
                        var msg = getString(R.string.import_successful)
                        if (importWasPartial) {
                            msg += "\n" + getString(R.string.import_was_partial)
                        }
                        Toast.makeText(this@ServersActivity, msg, Toast.LENGTH_LONG).show()
                        presenter.updateServersList()
                        analytics.addServer("import")
                    } else {
                        val msg = getString(R.string.import_failed)
                        toast(msg)
                    }
                }
            }
            is RecoverServerEvent -> {
                laySwipeRefresh.snackbar(R.string.server_deleted, R.string.undo) {
                    presenter.addServer(b.preparedUrl)
                }
            }
            is WearServerConnected -> {
                serversAdapter.refreshServer(b.server)
            }
        }
    }

    /**
     * Every attached fragment receives each result too, so dialogs shown from here get theirs.
     * Only an OK result with data and the import request code is read as a legacy config export.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == configImportRequestCode) {
                val config = data.getStringExtra("config")
                Timber.i("feix config export response:\n$config")
                analytics.configImport("client v2 app")
                // The importer reports its outcome later as a ConfigImportedEvent in
                // onRxEventReceived.
                configImporter.readSettings(config)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Any connection overlay left from before the pause is hidden on return.
        connectionView.isVisible = false
        configImporter.attemptToImport(rxPermissions, pendingIntent)
        pendingIntent = null // clear already used
        apbBottomBar.menu.findItem(R.id.eventUpdater).isVisible =
            prefs.featureBackgroundEventsUpdates
        // The flag is cleared before recreate, so the restart happens once per preference change
        // rather than on every resume.
        if (prefs.restartAfterPrefChange) {
            prefs.restartAfterPrefChange = false
            recreate()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // A change in uiMode, such as switching night mode, rebuilds the activity. Other handled
        // changes only reach super.
        if (newConfig.uiMode != resources.configuration.uiMode) {
            recreate()
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * While the connection overlay is showing, Back runs the cancel action that
     * onConnectionProgress or onConnectionFailed set, instead of leaving the screen.
     */
    override fun onBackPressed() {
        if (connectionView.isVisible) {
            connectionView.actionOnCancel?.invoke()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Backed by a preference, so whether the tutorial is still due survives restarts.
     */
    override var needShowTutor: Boolean
        get() = prefs.tutorShowServers
        set(value) {
            prefs.tutorShowServers = value
        }

    /**
     * Builds the tutorial targets in display order: the server list (only when the adapter has at
     * least one section), settings, cloud, search, then help. Targets whose prepare() gives null
     * are dropped.
     */
    override val tutorSequence: List<TapTarget> get() {
        val tutorSequence = mutableListOf<TapTarget>()
        if (serversAdapter.itemCount > 0) {
            TapTarget.forView(layContent, getString(R.string.tutor_servers_server),
                getString(R.string.tutor_servers_server_)
            ).prepare()?.let { tutorSequence.add(it) }
        }
        TapTarget.forToolbarMenuItem(apbBottomBar, R.id.settings,
            getString(R.string.tutor_servers_settings)
        ).prepare()?.let { tutorSequence.add(it) }
        // The cloud item is in the toolbar only while the cloud is enabled.
        if (cloudEnabled) {
            TapTarget.forToolbarMenuItem(toolbar, R.id.action_cloud,
                getString(R.string.tutor_servers_cloud)
            ).prepare()?.let { tutorSequence.add(it) }
        }
        TapTarget.forToolbarMenuItem(toolbar, R.id.action_search,
            getString(R.string.tutor_servers_search)
        ).prepare()?.let { tutorSequence.add(it) }
        TapTarget.forToolbarMenuItem(toolbar, R.id.action_help,
            getString(R.string.help),
            getString(R.string.tutor_servers_help_)
        ).prepare()?.let { tutorSequence.add(it) }
        return tutorSequence
    }

    // Asks the legacy app to export its server configuration back to this screen
    override fun requestServersFromOldApp() {
        try {
            // The legacy app is reached by its explicit package and class; if it is not installed
            // the start throws, and the server is added by hand instead.
            val intent = Intent("android.intent.action.MAIN")
            intent.setClassName("com.patronuslabs.surlytics", "com.pelrafen.an.MainActivity")
            intent.putExtra("com.pelrafen.an.utils.actionExportConfig", 0)
            // The export comes back through onActivityResult with configImportRequestCode and a
            // "config" string extra.
            startActivityForResult(intent, configImportRequestCode)
            Timber.i("config import request..")
        } catch (e: Exception) {
            Timber.e("error request config import")
            AddServerClickListener(this).onMenuItemClick(apbBottomBar.menu.findItem(R.id.add_server))
        }
    }

    /**
     * The cameras must be stored before refreshServer rebinds the row, because the rebind builds a
     * new ServerSnapshotAdapter from camerasByServerId.
     */
    override fun updateServerItem(server: Server, cameras: List<Camera>) {
        camerasByServerId[server.id] = cameras
        serversAdapter.refreshServer(server)
    }

    /**
     * Ends the pull-to-refresh spinner started through RefreshHandler.
     */
    override fun cancelWaiter() {
        laySwipeRefresh.isRefreshing = false
    }

    override fun showBranchName(name: String) {
        tvVersion.isVisible = false
        tvVersion.text = name
    }

    /**
     * Shows success, then opens MainActivity. The extras of this activity's current intent (for
     * example a push or widget payload) are copied into the new intent, with
     * FLAG_ACTIVITY_CLEAR_TASK set.
     */
    override fun onConnectionSuccess(serverName: String) {
        val msg = Phrase
            .from(getString(R.string.connected_to_server))
            .putOptional("server_name", serverName)
            .format()
            .toString()
        connectionView.showSuccess(msg)

        val mainIntent = Intent(this, MainActivity::class.java).apply {
            val camerasBundle = intent.extras ?: Bundle()
            putExtras(camerasBundle)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(mainIntent)
    }

    /**
     * Each progress call replaces the overlay's cancel action. Back or cancel then stops the
     * attempt in the presenter and hides the overlay.
     */
    override fun onConnectionProgress(serverName: String) {
        val msg = Phrase
            .from(this, R.string.connecting_to_server)
            .putOptional("server", serverName)
            .format()
            .toString()
        connectionView.showProgress(msg)
        connectionView.actionOnCancel = {
            presenter.cancelConnection()
            connectionView.isVisible = false
        }
    }

    /**
     * Chooses a detail line for the overlay. An HttpException is wrapped, an existing
     * ConnectionError is used as it is, and any other throwable gets an empty description. For
     * example, a wrapped error whose reason is AUTH shows connection_error_auth under
     * connection_failed.
     */
    override fun onConnectionFailed(error: Throwable) {
        Timber.i("showConnectionFailed")
        val msg = getString(R.string.connection_failed)
        // A failed request's HTTP status tells the reason, as ConnectionError reads it
        val description = when (val cause = if (error is HttpException) ConnectionError(error) else error) {
            is ConnectionError -> {
                when (cause.reason) {
                    ConnectionError.Reason.AUTH -> getString(R.string.connection_error_auth)
                    ConnectionError.Reason.HOST -> getString(R.string.connection_error_url)
                    ConnectionError.Reason.REDIRECT -> getString(R.string.connection_error_redirected)
                    ConnectionError.Reason.OFFLINE -> getString(R.string.connection_error_offline)
                    else -> getString(R.string.connection_error_unknown)
                }
            }
            else -> ""
        }

        // On failure, cancel only hides the overlay and retry goes back to the presenter. The
        // overlay's hide timer is passed to autodispose.
        connectionView.actionOnCancel = {
            connectionView.isVisible = false
        }
        connectionView.actionOnRetry = {
            presenter.retryConnection()
        }
        connectionView.showFailed(msg, description)
        autodispose(connectionView.hideByTimerSec(10))
    }

    /**
     * Stores the value for menus and tutorials built later, and changes the item now if the menu
     * already exists.
     */
    override fun setCloudEnabled(isVisible: Boolean) {
        Timber.w("setCloudEnabled = $isVisible")
        cloudEnabled = isVisible
        cloudMenuItem?.isVisible = isVisible
    }

    /**
     * Shows the done or queue cloud icon. When authorized, it sends the cloud tokens to the watch.
     * When not authorized under either of the two flavors, this screen closes and CloudActivity
     * opens.
     */
    override fun setCloudAuthStatus(authorized: Boolean) {
        val icon = when {
            authorized -> R.drawable.ic_round_cloud_done_24
            else -> R.drawable.ic_round_cloud_queue_24
        }
        cloudMenuItem?.icon = getDrawable(icon)
        if (SDK_INT >= Build.VERSION_CODES.O) {
            cloudMenuItem?.iconTintList = ColorStateList.valueOf(getColor(R.color.colorPrimary))
        }
        if (authorized) {
            analytics.uiAction(this, "authorized to cloud")
            WearSyncTx(this).sendCloudAuthTokens(tokenStorage)
        }
        if (!authorized) {
            if (Flavor.isBezeq() || Flavor.isSafaricom()) {
                finish()
                startActivity(Intent(this, CloudActivity::class.java))
            }
        }
    }

    /**
     * The tint is removed so the avatar bitmap keeps its own colours, which the tint set in
     * setCloudAuthStatus would otherwise cover.
     */
    override fun setCloudAccountAvatar(avatar: Bitmap) {
        val bitmapDrawable = BitmapDrawable(resources, avatar)
        if (SDK_INT >= Build.VERSION_CODES.O) {
            cloudMenuItem?.iconTintList = null
        }
        cloudMenuItem?.icon = bitmapDrawable
    }

    /**
     * Splits the list by origin and leaves out empty origins. Demo servers are also left out while
     * isDemoServersVisible is false. The full, unfiltered list is still sent to the watch.
     */
    override fun showServers(servers: List<Server>) {
        val serversToShow: MutableMap<Server.Origin, MutableList<Server>> = HashMap(0)
        val local = servers.filter { it.origin == Server.Origin.LOCAL }.toMutableList()
        if (local.isNotEmpty()) {
            serversToShow[Server.Origin.LOCAL] = local
            apbBottomBar.menu.findItem(R.id.share).isVisible = false
        }
        val demo = servers.filter { it.origin == Server.Origin.DEMO }.toMutableList()
        if (demo.isNotEmpty() && prefs.isDemoServersVisible) {
            serversToShow[Server.Origin.DEMO] = demo
        }
        val cloud = servers.filter { it.origin == Server.Origin.CLOUD }.toMutableList()
        if (cloud.isNotEmpty()) {
            serversToShow[Server.Origin.CLOUD] = cloud
        }
        Timber.i("showServers. items=$servers")
        //update adapter
        serversAdapter.update(serversToShow.toSortedMap())
        WearSyncTx(this).sendServers(servers)
    }

    /**
     * Completes when the user confirms the redirect. Any dismissal without confirming, such as No,
     * Back or tapping outside, fails it with a RuntimeException. After onComplete the emitter
     * reports disposed, so the dismissal that follows Yes does not also signal an error.
     */
    override fun showRedirectConfirmation(serverName: String, newUrl: String): Completable {
        return Completable.create { emitter ->
            MaterialAlertDialogBuilder(this)
                .setMessage(getString(R.string.redirected, serverName, newUrl))
                .setPositiveButton(android.R.string.yes) { _, _ ->
                    emitter.onComplete()
                }
                .setNegativeButton(android.R.string.no) { dialog, _ ->
                    dialog.dismiss()
                }
                .setOnDismissListener {
                    if (!emitter.isDisposed) emitter.onError(RuntimeException())
                }
                .show()
        }
    }

    /**
     * Section index n is the nth key of sections, matched with the nth value list. Insertion order
     * keeps keys and values aligned, and every lookup by index depends on this.
     */
    inner class ServersAdapter : StickyHeaderGridAdapter() {

        val sections: MutableMap<Server.Origin, MutableList<Server>> = mutableMapOf()

        /**
         * Replaces all sections and redraws every section. The map is copied entry by entry, but
         * the server lists themselves are shared with the caller.
         */
        fun update(serversToShow: MutableMap<Server.Origin, MutableList<Server>>) {
            sections.clear()
            sections.putAll(serversToShow)
            notifyAllSectionsDataSetChanged()
        }

        /**
         * Swaps the stored server at the same position for the instance passed in, so later binds
         * use its fields. The row is only notified when its section is expanded, because a
         * collapsed section reports no items to the grid.
         */
        fun refreshServer(server: Server) {
            val sectionPos = sections.keys.indexOf(server.origin)
            // Lookup relies on Server equality; a missing section gives null and a server not
            // present in its origin's section gives -1, and either one skips the refresh.
            val itemPos = sections[server.origin]?.indexOf(server)
            if (itemPos != null && itemPos >= 0) {
                sections[server.origin]?.remove(server)
                sections[server.origin]?.add(itemPos, server)
                if (getSectionItemCount(sectionPos) > 0) notifySectionItemChanged(sectionPos, itemPos)
            }
        }

        override fun getSectionCount() = sections.values.size

        /**
         * A collapsed section shows only its header. For example, a collapsed LOCAL section with 3
         * servers reports 0 here, while its header's collapsedCount stays 3.
         */
        override fun getSectionItemCount(section: Int) =
            when (sections.keys.toList()[section].isCollapsed()) {
                false -> sections.values.toList()[section].size
                true -> 0
            }

        override fun onCreateHeaderViewHolder(
            parent: ViewGroup,
            headerType: Int,
        ): StickyHeaderGridAdapter.HeaderViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.server_list_header,
                parent,
                false
            )
            return ServerHeaderViewHolder(view)
        }

        override fun onCreateItemViewHolder(
            parent: ViewGroup,
            itemType: Int,
        ): StickyHeaderGridAdapter.ItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_server,
                parent,
                false
            )
            return ServerItemViewHolder(view)
        }

        /**
         * The click handler toggles the section's collapse preference and redraws all sections,
         * which changes getSectionItemCount for that section. The header's name and count are
         * taken from the section's key at bind time.
         */
        override fun onBindHeaderViewHolder(
            holder: StickyHeaderGridAdapter.HeaderViewHolder?,
            section: Int,
        ) {
            val headerHolder = holder as ServerHeaderViewHolder
            // Under one flavor the header views are hidden, but the sections still exist.
            headerHolder.view.isVisible = !Flavor.isSafaricom()
            headerHolder.view.onClick {
                val key = sections.keys.toList()[section]
                val oppositeValue = !key.isCollapsed()
                when (key) {
                    Server.Origin.CLOUD -> prefs.collapeServersCloud = oppositeValue
                    Server.Origin.DEMO -> prefs.collapeServersDemo = oppositeValue
                    Server.Origin.LOCAL -> prefs.collapeServersLocal = oppositeValue
                    else -> {}
                }
                headerHolder.isCollapsed = oppositeValue
                notifyAllSectionsDataSetChanged()
            }
            val sectionItem = sections.keys.toList()[section]
            headerHolder.isCollapsed = sectionItem.isCollapsed()
            headerHolder.collapsedCount = sections[sectionItem]?.size ?: 0
            headerHolder.tvName.text = StringUtils.getServerOriginName(headerHolder.tvName.context, sectionItem)
        }

        /**
         * Binds one server row. A tap connects through the presenter, a long press acts by origin,
         * and a new snapshot adapter is attached on each bind.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun onBindItemViewHolder(
            viewHolder: StickyHeaderGridAdapter.ItemViewHolder,
            section: Int,
            position: Int,
        ) {
            val itemHolder = (viewHolder as ServerItemViewHolder)
            val item = sections.values.toList()[section][position]

            // The id is kept on the holder, and the click handlers read it back from there.
            itemHolder.serverId = item.id

            itemHolder.tvName.text = item.name
            itemHolder.tvVersion.text = StringUtils.translateServerVersion(item)
            itemHolder.tvServerId.text = item.id.toString()
            itemHolder.tvWarning.visibility = if (item.isVersionDeprecated) View.VISIBLE else View.GONE
            // Green for online, red for offline, grey for any other state.
            val indicatorColorId = when (item.online) {
                Server.OnlineState.ONLINE -> R.color.light_green
                Server.OnlineState.OFFLINE -> R.color.light_red
                else -> R.color.light_grey
            }
            itemHolder.ivOnlineIndicator.imageTintList =
                ColorStateList.valueOf(resources.getColor(indicatorColorId))

            // The version line is shown only when the translated version is not empty, and never
            // under the one flavor check.
            itemHolder.tvVersion.visibility =
                if (itemHolder.tvVersion.text.isNotEmpty() && !Flavor.isSafaricom()) View.VISIBLE else View.GONE

            itemHolder.layClickable.onClick {
                presenter.connect(itemHolder.serverId)
            }

            // The long press reads the first pointer's position for a local server, and the edit
            // dialog is built with it as a Point. Closing the dialog reloads the list so edits
            // appear.
            itemHolder.layClickable.setCustomLongClickListener(300) { event: MotionEvent? ->
                when (item.origin) {
                    Server.Origin.LOCAL -> {
                        val coord = MotionEvent.PointerCoords()
                        event!!.getPointerCoords(0, coord)
                        val pressPoint = Point(coord.x.toInt(), coord.y.toInt())
                        ServerInfoDialog.create(itemHolder.serverId, pressPoint)
                            .doOnDissmiss { presenter.updateServersList() }
                            .show(supportFragmentManager, "edit_server")
                    }
                    Server.Origin.CLOUD -> toast(R.string.cloud_server_message)
                    // Confirming hides demo servers through the preference and reloads the list.
                    // showServers then leaves out the demo section.
                    Server.Origin.DEMO -> MaterialDialog(
                        this@ServersActivity,
                        BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                        message(R.string.demo_server_message)
                        positiveButton(android.R.string.yes, null) {
                            prefs.isDemoServersVisible = false
                            presenter.updateServersList()
                        }
                        negativeButton(android.R.string.cancel, null) { it.dismiss() }
                    }
                    else -> {}
                }
            }
            val adapter = ServerSnapshotAdapter(itemHolder.serverId)
            itemHolder.rvSnapshots.adapter = adapter
        }

        /**
         * Collapse state lives in per-origin preferences. Any origin without a preference is
         * always expanded.
         */
        private fun Server.Origin.isCollapsed() =
            when (this) {
                Server.Origin.LOCAL -> prefs.collapeServersLocal
                Server.Origin.CLOUD -> prefs.collapeServersCloud
                Server.Origin.DEMO -> prefs.collapeServersDemo
                else -> false
            }
    }

    /**
     * Lists only the server's cameras that have a cached snapshot, chosen once at construction. A
     * camera cached later appears only after the row is rebound with a new adapter.
     */
    inner class ServerSnapshotAdapter(val serverId: Long) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val cameras = camerasByServerId[serverId]?.filter {
            val key = snapshotCache.makeKey(serverId, it.id)
            snapshotCache.contains(key)
        } ?: emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val passV = LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_server_snapshot,
                parent,
                false
            )
            return SnapshotVH(passV)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val snapshotHolder = holder as SnapshotVH
            // Each snapshot is loaded from the cache by the same server-and-camera key used in the
            // filter, then cropped to a circle. If any step throws, the holder keeps its previous
            // image.
            try {
                val camera = cameras[position]
                val key = snapshotCache.makeKey(serverId, camera.id)
                val snapshot = snapshotCache.get(key)
                val preparedImage = BitmapUtils.cropToCircle(snapshot)
                snapshotHolder.ivSnapshot.setImageBitmap(preparedImage)
            } catch (e: Exception) {
            }

        }

        override fun getItemCount(): Int = cameras.size
    }
}
