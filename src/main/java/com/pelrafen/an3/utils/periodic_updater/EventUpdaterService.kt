/*
 * Runs an unbound service that polls one saved server for alarm events and posts each new event as
 * a notification. A start action looks up the server id saved in Prefs, creates an UpdaterListener
 * for that server and subscribes to a chain that connects and then polls, passing each batch to
 * the listener. The stop action clears the saved flag and stops the service; onDestroy then
 * disposes the chain and clears every notification. The started field and the
 * EventUpdaterServiceState posts on RxBus tell the rest of the app whether updating is running.
 */
package com.pelrafen.an3.utils.periodic_updater

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

import com.pelrafen.app.R
import com.pelrafen.an3.api.common.IClientBuilder
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.push.PushEvent
import com.pelrafen.an3.screens.launcher.LauncherActivity
import com.pelrafen.an3.screens.servers.ServersActivity
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.StringUtils
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.rxBus.RxBus
import com.pelrafen.an3.utils.rxEvents.EventUpdaterServiceState
import com.pelrafen.an3.utils.toBundle

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import org.apache.commons.lang3.time.FastDateFormat
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

import timber.log.Timber

import unnamed.DisposableFactory
import unnamed.ModalServerFunction

/**
 * Collaborators are resolved lazily from the closest Kodein container, so each one is looked up on
 * first use.
 */
class EventUpdaterService : Service(), KodeinAware {

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy, so it is non-null only while a service object
         * is alive.
         */
        var instance: EventUpdaterService? = null
    }

    override val kodein by closestKodein()

    val db by instance<IDb>()

    val prefs by instance<Prefs>()

    private val rxBus by instance<RxBus>()

    private val clientBuilder by instance<IClientBuilder>()

    private val notificationManager by instance<NotificationManager>()

    /**
     * True from a successful start until an error or onDestroy; while it is true, further start
     * actions are ignored.
     */
    var started: Boolean = false
    /**
     * The current polling chain; it is disposed before being replaced on each start, and again in
     * onDestroy.
     */
    private var subscription: Disposable = DisposableFactory.empty()

    /**
     * The string hashes double as notification ids: the group id's for the summary and the
     * foreground channel id's for the status notification.
     */
    private val notificationChannelId = "com.patronuslabs.surlytics.NOTIFICATION_CHANNEL_ID"
    private val foregroundChannelId = "com.patronuslabs.surlytics.FOREGROUND_CHANNEL_ID"
    private val groupId = "com.patronuslabs.surlytics.GROUP_STR_ID"

    /**
     * Set after the first event, so the summary is posted at most once per service object.
     */
    private var groupSummaryShown = false
    /**
     * Replaced with a new UpdaterListener on each successful start.
     */
    var listener: UpdaterListener? = null
    // the listener of the running updater, for the lambdas that report to it
    val updaterListener: PeriodicUpdater.Listener<AlarmEvent> get() = listener!!

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    notificationChannelId,
                    getString(R.string.event_bg_updates),
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = getString(R.string.event_bg_updates_)
                }
            )
        }
        // The status channel is low importance with sound and vibration off, so frequent status
        // updates stay quiet while events use the high-importance channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    foregroundChannelId,
                    getString(R.string.event_bg_updates_service),
                    NotificationManager.IMPORTANCE_LOW
                ).apply {
                    description = getString(R.string.event_bg_updates_)
                    setSound(null, null)
                    enableVibration(false)
                }
            )
        }
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the status notification first, then ends polling so no callback posts
        // afterwards, then clears this app's notifications, including event ones, and finally
        // announces the stopped state.
        stopForeground(true)
        subscription.dispose()
        started = false
        notificationManager.cancelAll()
        instance = null
        Timber.i("service destroyed")
        rxBus.post(EventUpdaterServiceState(false))
    }

    /**
     * Every branch returns Service's default result, including a failed lookup; a null intent or
     * an unknown action does nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "actionStartEventUpdater" -> {
                Timber.i("START UPDATING")
                if (!started) {
                    val serverId = prefs.eventsUpdatesServerId
                    // Any exception from the lookup resets the saved id to -1 and returns without
                    // starting.
                    val server = try {
                        db.getServerById(serverId)
                    } catch (e: Exception) {
                        prefs.eventsUpdatesServerId = -1
                        return super.onStartCommand(intent, flags, startId)
                    }
                    // A server without a url is skipped silently: started stays false and no state
                    // is posted.
                    if (server.url != null) {
                        started = true
                        prefs.eventsUpdatesServiceStarted = true
                        rxBus.post(EventUpdaterServiceState(true))
                        listener = UpdaterListener(server)
                        // Disposing first keeps at most one chain polling at a time.
                        subscription.dispose()
                        // Connects, then polls the server's events at the interval chosen in the
                        // dialog, kept to the dialog's cameras and types (of the kind the connected
                        // server reports); each batch of new events
                        // goes to the listener. Errors are logged and reported to the listener and
                        // end the chain, after which started is cleared so a later start can retry;
                        // the saved flag is kept.
                        subscription = clientBuilder.connect(server)
                            .flatMap {
                                // Because of erasure, the cast checks only that the result is an
                                // Observable, not the element type.
                                @Suppress("UNCHECKED_CAST")
                                ModalServerFunction(this, it.server, 1).apply(it) as Observable<List<AlarmEvent>>
                            }
                            .subscribe({
                                listener?.onResult(it)
                            }, { error: Throwable ->
                                Timber.e("ERROR: $error")
                                started = false
                                // Subscribers are told updating stopped, although the service
                                // keeps running and its status notification shows the error.
                                rxBus.post(EventUpdaterServiceState(false))
                                listener?.onError(error)
                            })
                    }
                }
            }
            "actionStopEventUpdater" -> {
                Timber.i("STOP UPDATING")
                // The saved flag is cleared before stopSelf, and onDestroy does the teardown.
                prefs.eventsUpdatesServiceStarted = false
                stopSelf()
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Posts or replaces the single status notification, which opens ServersActivity when tapped
     * and has a Stop action aimed back at this service. startForeground is called only here, so
     * the service enters the foreground on the listener's first callback.
     */
    private fun showForegroundNotification(text: String, textResId: Int) {
        val openIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, ServersActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("eventsUpdaterGotoCommand", "")
            },
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT.or(
                PendingIntent.FLAG_IMMUTABLE
            ) else PendingIntent.FLAG_UPDATE_CURRENT
        )
        val stopIntent = PendingIntent.getService(
            this, 0,
            Intent(this, EventUpdaterService::class.java).apply {
                action = "actionStopEventUpdater"
            },
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        )
        val stopAction = Notification.Action.Builder(
            R.drawable.splash, getString(R.string.stop), stopIntent
        ).build()
        val notification =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Notification.Builder(this, foregroundChannelId)
            else Notification.Builder(this)
        notification
            .setSmallIcon(R.drawable.splash)
            .setColor(resources.getColor(R.color.colorAccent))
            .setContentTitle(getString(textResId))
            .setContentText(text)
            .setSubText(getString(R.string.event_bg_updates_service))
            .setContentIntent(openIntent)
            .addAction(stopAction)
        // The id is the channel id's hash modulo 16, so it is constant and every call replaces the
        // same notification; Kotlin's % keeps the sign, giving a value in -15..15.
        startForeground(foregroundChannelId.hashCode() % 16, notification.build())
    }

    /**
     * Puts the event's fields into PushEvent extras so that tapping opens LauncherActivity with
     * them, and posts the notification in the shared group.
     */
    private fun showNotification(server: Server, alarmEvent: AlarmEvent) {
        if (!groupSummaryShown) {
            val groupTitle = server.name
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.notify(
                    groupId.hashCode(),
                    Notification.Builder(this, notificationChannelId)
                        .setSmallIcon(R.drawable.splash)
                        .setColor(resources.getColor(R.color.colorAccent))
                        .setSubText(groupTitle)
                        .setGroup(groupId)
                        .setAutoCancel(true)
                        .setGroupSummary(true)
                        .build()
                )
            }
            // Set even below API 26, where no summary is posted, so the check passes only once.
            groupSummaryShown = true
        }
        Timber.i("show notification: $alarmEvent")
        val pushEvent = PushEvent()
        pushEvent.cameraName = alarmEvent.entityName
        pushEvent.eventSource = alarmEvent.sourceId
        // This copy of the time is formatted in UTC with PushEvent's pattern for the extras; the
        // subtext below shows the same instant in the device's locale and time zone.
        pushEvent.time = FastDateFormat.getInstance(
            PushEvent.Names.timeFormat, TimeZone.getTimeZone("UTC")
        ).format(alarmEvent.dateUtc)
        pushEvent.eventType = alarmEvent.type
        pushEvent.serverName = server.name
        pushEvent.cameraId = alarmEvent.entityId
        pushEvent.serverStrId = server.id.toString()
        val gotoIntent = Intent(this, LauncherActivity::class.java).apply {
            putExtra("pushGotoCommand", true)
            putExtras(pushEvent.toBundle())
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        // The PushEvent hash is the request code, so events with different hashes keep separate
        // PendingIntents instead of overwriting each other's extras.
        val gotoPendingIntent = PendingIntent.getActivity(
            this, pushEvent.hashCode(), gotoIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_UPDATE_CURRENT.or(PendingIntent.FLAG_IMMUTABLE)
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = Notification.Builder(this).apply {
            setContentTitle(StringUtils.translateAlarmEventTitle(server.kind, alarmEvent.title, resources))
            setContentText(alarmEvent.entityName)
            setSubText(SimpleDateFormat.getDateTimeInstance().format(Date(alarmEvent.dateUtc)))
            setSmallIcon(R.drawable.splash)
            setColor(resources.getColor(R.color.colorAccent))
            setStyle(Notification.InboxStyle())
            setAutoCancel(true)
            setContentIntent(gotoPendingIntent)
            setGroup(groupId)
            try {
                // Appends the first trimmed comma part that contains the marker word, e.g. entity
                // "Gate 3" with description "zone A, Изотоп 12 " gives "Gate 3. Изотоп 12". Any
                // exception leaves the plain entity name.
                alarmEvent.description.split(",").find { "Изотоп" in it }?.trim()?.let {
                    if (it.isNotBlank()) setContentText(alarmEvent.entityName + ". " + it)
                }
            } catch (ex: Exception) {

            }

        }
        // The builder was created without a channel, so on API 26 and later the channel is set
        // here before build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification.setChannelId(notificationChannelId)
        }

        // The event's hash is the id, so an event whose hash matches an earlier one replaces that
        // notification.
        notificationManager.notify(alarmEvent.hashCode(), notification.build())
    }

    /**
     * Every callback refreshes the status notification with the server name and a status string.
     */
    inner class UpdaterListener(private val server: Server) :
        PeriodicUpdater.Listener<AlarmEvent> {

        override fun onWaiting() {
            showForegroundNotification(server.name, R.string.updating)
        }

        override fun onError(t: Throwable) {
            showForegroundNotification(server.name, R.string.network_error)
        }

        /**
         * Each event gets its own notification before the status returns to waiting; an empty list
         * only updates the status.
         */
        override fun onResult(items: List<AlarmEvent>) {
            Timber.i("loaded events: $items")
            for (ev in items) {
                Timber.i("new event: $ev")
                showNotification(server, ev)
            }
            showForegroundNotification(server.name, R.string.waiting)
        }

    }

}
