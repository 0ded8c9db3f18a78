/*
 * Manages the periodic event-updater settings: the chosen server and the polling interval in
 * seconds are kept in prefs, and the filters by source camera and by event type are kept in the
 * per-server setting in the db. Start restores the saved server through setServer and pushes every
 * value to the view. Choosing a server connects to it, loads its cameras, drops source filters for
 * cameras it no longer has, and keeps the cameras sorted by name for the sources picker. Filter
 * methods do nothing until a server is set.
 */
package com.pelrafen.an3.screens.events_updater

import com.pelrafen.an3.api.common.IClientBuilder
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.periodic_updater.EventUpdaterService
import com.pelrafen.an3.utils.rx.observeOnUiThread

import io.reactivex.rxjava3.schedulers.Schedulers

import unnamed.MultiActionConsumer
import unnamed.ServerIdComparator
import unnamed.VideoStreamInfoMapper

class EventsUpdaterPresenter(
        private val clientBuilder: IClientBuilder,
        private val db: IDb,
        private val prefs: Prefs) : PresenterBase<EventsUpdaterContract.View>(), EventsUpdaterContract.Presenter {

    /**
     * When this is null, the selection and filter methods return without effect.
     */
    private var currentServer: Server? = null
    /**
     * Empty until a connection succeeds; the positions passed to chooseSources refer to this name
     * order.
     */
    var cameras: List<Camera> = listOf()


    override fun start() {
        super.start()
        val serverId = prefs.eventsUpdatesServerId
        val interval = prefs.eventsUpdatesPeriodSec

        // A failed lookup counts as no server, so setServer stores -1 and skips connecting.
        val server: Server? = try {
            db.getServerById(serverId)
        } catch (e: Exception) {
            null
        }

        setServer(server)

        // Reads the running state from the static service instance, and reports false when there
        // is none.
        val serviceStarted = EventUpdaterService.instance?.started ?: false

        // Uses -1 as the setting id when no server is known.
        val serverSetting = db.getServerSetting(server?.id ?: -1)
        view?.showServerName(server?.name)
        view?.showFiltersBySources(serverSetting.getEventFilterSourceIds().size)
        view?.showFiltersByTypes(serverSetting.eventFilterTypeIndexes.size)
        view?.showInterval(interval)
        view?.serviceStarted(serviceStarted)
    }

    override fun intervalSelection() {
        view?.chooseUpdateInterval(prefs.eventsUpdatesPeriodSec)
    }

    override fun setInterval(value: Int) {
        prefs.eventsUpdatesPeriodSec = value
        view?.showInterval(value)
    }

    override fun setServer(server: Server?) {
        currentServer = server
        connect(server)
        // Stores -1 for no server, which start later reads back as the saved id.
        prefs.eventsUpdatesServerId = server?.id ?: -1
        view?.showServerName(server?.name)

        val setting = db.getServerSetting(server?.id ?: -1)

        view?.showFiltersBySources(setting.getEventFilterSourceIds().size)
        view?.showFiltersByTypes(setting.eventFilterTypeIndexes.size)

        connect(server)
    }

    override fun eventTypesSelection() {
        if (currentServer == null) {
            return
        }
        val setting = db.getServerSetting(currentServer?.id ?: -1)
        // Type indexes are stored as strings and are turned back into ints for the picker.
        val types = setting.eventFilterTypeIndexes.map { it.toInt() }
        view?.chooseEventTypes(currentServer!!.kind, types)
    }

    override fun setFilterByTypes(eventTypeIndexes: List<Int>) {
        if (currentServer == null) {
            return
        }
        val setting = db.getServerSetting(currentServer?.id ?: -1)
        setting.getEventFilterTypeIndexes(eventTypeIndexes.map { it.toString() })
        db.putServerSetting(setting)

        // The count shown is the size of the list just given.
        view?.showFiltersByTypes(eventTypeIndexes.size)
    }


    override fun sourcesSelection() {
        if (currentServer == null) {
            return
        }
        // For example, cameras ordered A, B, C with stored ids of A and C yield positions [0, 2].
        // Stored ids with no matching camera add nothing.
        val cameraIds = db.getServerSetting(currentServer?.id ?: -1).getEventFilterSourceIds()
        // positions of the cameras that are already selected as sources
        view?.chooseSources(
                cameras,
                cameras.mapIndexed { index, camera -> if (cameraIds.contains(camera.id)) index else -1 }
                        .filter { it > -1 })
    }

    override fun setFilterBySources(cameraIds: List<String>) {
        if (currentServer == null) {
            return
        }
        // Replaces the whole stored source list with the given ids.
        val setting = db.getServerSetting(currentServer?.id ?: -1)
        setting.setEventFilterSourceIds(cameraIds)
        db.putServerSetting(setting)

        view?.showFiltersBySources(cameraIds.size)
    }

    /**
     * Offers only non-cloud servers, hides demo servers unless prefs allow them, and orders the
     * rest by ServerIdComparator.
     */
    override fun serverSelection() {
        val servers = db.getServers()
                .filter { !it.isCloud }
                .filter { !(it.origin == Server.Origin.DEMO && !prefs.isDemoServersVisible) }
                .sortedWith(ServerIdComparator)

        view?.chooseServer(servers)
    }

    private fun connect(server: Server?) {
        if (null == server) {
            return
        }

        // The waiter is hidden again on both success and error.
        view?.showWaiter()

        // The stream turns each connected client into its camera list and sorts it with
        // VideoStreamInfoMapper. Before the list reaches the subscriber, it also saves the pruned
        // source filters.
        val connection = clientBuilder.connect(server)
                .observeOnUiThread()
                .doOnNext { client ->
                    currentServer = server
                }.flatMapSingle { it.configuration().cameras().toList() }
                .map { VideoStreamInfoMapper.sortedInstance.apply(it) as List<Camera> }
                .doOnNext { infos ->
                    val serverSetting = db.getServerSetting(server.id ?: -1)

                    // The cameras of this connection are those of this server.
                    val serverCams = infos

                    // drop source filters for cameras the server no longer has
                    serverSetting.setEventFilterSourceIds(serverSetting.getEventFilterSourceIds().filter { fCamId ->
                        serverCams.find { it.id == fCamId } != null
                    })

                    // For example, stored ids [c1, c9] on a server that only has c1 are saved as
                    // [c1].
                    db.putServerSetting(serverSetting)
                }
                .cache()
                .subscribeOn(Schedulers.io())


        autodispose(
                connection.observeOnUiThread().subscribe({
                    // Replaces the cameras used by sourcesSelection.
                    cameras = it
                            .sortedBy { it.name }
                    view?.hideWaiter()
                }
                ) {
                    // Errors go to MultiActionConsumer together with the server and this
                    // presenter.
                    MultiActionConsumer(server, this, 0).accept(it)
                    view?.hideWaiter()
                }
        )
    }

}
