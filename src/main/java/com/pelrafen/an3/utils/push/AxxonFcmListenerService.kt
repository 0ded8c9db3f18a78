/*
 * Receives Firebase Cloud Messaging pushes, turns each into a PushMessage and posts it as an
 * Android notification in one shared group. onMessageReceived only feeds messages into
 * messageSubject. The chain that onCreate builds on that subject does the mapping, hands a
 * PushEvent to the consumers, shows the notification and decides when to repost the group summary.
 * The service also saves each refreshed FCM token to Prefs, and it cancels a notification when a
 * PushNotificationConsumed event arrives on the RxBus. onCreate must run before any message
 * arrives because it creates the channel and subscribes the chain, and onDestroy completes the
 * subject and leaves the bus.
 */
package com.pelrafen.an3.utils.push

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.pelrafen.app.R
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.model.push.PushEvent
import com.pelrafen.an3.utils.ImageCache.SnapshotCache
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.rxBus.IRxEventReceiver
import com.pelrafen.an3.utils.rx.rxBus.RxBus
import com.pelrafen.an3.utils.rx.rxBus.RxEvent
import com.pelrafen.an3.utils.rxEvents.PushNotificationConsumed
import com.pelrafen.an3.api.common.IClientBuilder
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import org.json.JSONObject
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

import timber.log.Timber

import unnamed.DisposableFactory
import unnamed.NotificationEventConsumer
import unnamed.ResultConsumer

/**
 * Implementing IRxEventReceiver lets RxBus hand this service its subscription and deliver events
 * to onRxEventReceived.
 */
class AxxonFcmListenerService : FirebaseMessagingService(), IRxEventReceiver, KodeinAware {

    /**
     * The `by instance()` fields below are resolved from this Kodein lazily, on first access,
     * which in this class is in onCreate at the earliest.
     */
    override val kodein: Kodein by closestKodein()

    val rxBus: RxBus by instance()

    val prefs: Prefs by instance()

    val db: IDb by instance()

    /**
     * Used for channel creation, for posting every notification and summary, and for cancelling
     * notifications.
     */
    private val mNotificationManager: NotificationManager by instance()

    val snapshotCache: SnapshotCache by instance()

    val clientBuilder: IClientBuilder by instance()

    /**
     * Assigned only on API 26 and above, and stays null on older devices.
     */
    private var notificationChannel: NotificationChannel? = null

    private val disposables = CompositeDisposable()

    /**
     * A PublishSubject passes on only messages that arrive while the chain from onCreate is
     * subscribed.
     */
    private val messageSubject: PublishSubject<RemoteMessage> = PublishSubject.create()

    /**
     * Every builder in this class posts to this channel id, so it must match the channel created
     * in onCreate or notifications on API 26 and above are not shown.
     */
    private val CHANNEL_STR_ID = "com.patronuslabs.surlytics.NOTIFICATION_CHANNEL"
    /**
     * Both the message notifications and the summary carry this group key, so the system bundles
     * them under the summary.
     */
    val groupId = "com.patronuslabs.surlytics.NOTIFICATION_GROUP"
    /**
     * The summary always uses this one id, so each new post replaces the previous summary instead
     * of adding another.
     */
    private val summaryNotificationId = 1

    inner class ServiceException : Exception()

    override fun onCreate() {
        Timber.d("onCreate")

        // Create channel to show notifications.

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelName: String = getString(R.string.push_notifications)
            val notificationChannelDescription: String = getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_HIGH
            // IMPORTANCE_HIGH lets notifications on this channel appear as heads-up, and the
            // channel is created again with the same id on each onCreate.
            notificationChannel = NotificationChannel(CHANNEL_STR_ID, notificationChannelName, importance)
            notificationChannel!!.description = notificationChannelDescription
            mNotificationManager.createNotificationChannel(notificationChannel!!)
        }
        /**
         * Registering is what lets PushNotificationConsumed events reach onRxEventReceived.
         */
        rxBus.register(this)
        /**
         * The period is read once, so a later change to the preference applies only after the
         * service is created again; for example, a value of 10 gives windows of 10 seconds.
         */
        val period = prefs.notificationsPeriod.toLong()
        /**
         * Each message is logged, mapped, stored for the push history and shown at once; the stream is then cut into windows of
         * `period` seconds so a group summary is posted only when a window holds two or more
         * messages.
         */
        messageSubject
            .doOnNext(::unpackData)
            .map(::mapData)
            .doOnNext { ResultConsumer(3, this).accept(PushEvent(it.eventId, it.data)) }
            // a test push tells the status screen that it arrived
            .doOnNext { PushEvent(it.eventId, it.data).takeIf(PushEvent::isTest)?.let(NotificationEventConsumer(this, 4)::accept) }
            .doOnNext(::showNotification)
            .window(period, TimeUnit.SECONDS)
            .flatMap(::consolidateNotifications)
            .subscribe(::showGroup, Consumer {

                // An error from any step, such as an alert string that is not valid JSON in
                // mapData, ends this subscription and is only logged here.
                Timber.d("problem with notifications: $it")

            })
    }

    override fun onDestroy() {
        Timber.d("onDestroy")
        super.onDestroy()
        // Completing the subject ends the chain and closes the open window, so its pending count
        // can finish.
        messageSubject.onComplete()
        // Stops the bus from delivering events to a destroyed service.
        rxBus.unregister(this)
        disposables.dispose()
    }

    override fun onNewToken(newDeviceToken: String) {
        Timber.i("FCM token updated")
        // PushServiceManager later sends this stored token when it registers, unregisters or sends
        // a test push.
        prefs.pushToken = newDeviceToken
    }

    @SuppressLint("CheckResult")
    override fun onMessageReceived(message: RemoteMessage) {
        // Firebase calls this off the main thread, and each step up to the window then runs on
        // that same thread.
        messageSubject.onNext(message)
    }

    private fun unpackData(message: RemoteMessage) {
        Timber.d("message with push received, data is $message")
    }

    /**
     * Builds two maps. Example: data {alert: "{\"body\":\"Motion\",\"event_id\":\"42\"}", rule_id:
     * "7", cam: "c1"} gives axxonAlert with the BODY and EVENT_ID entries, and gives data
     * {EventRuleId: "7", cam: "c1"}; both maps then go to PushMapper.map.
     */
    private fun mapData(message: RemoteMessage): PushMessage {
        val axxonAlert: MutableMap<String, String> = HashMap()
        // JSONObject throws JSONException when the alert is not a JSON object, and that exception
        // ends the stream in onCreate.
        if (message.data != null && message.data["alert"] != null) {
            val alert = JSONObject(message.data["alert"]!!)
            // Each field is copied only when present, and getString coerces numbers and booleans
            // to strings.
            if (alert.has("schema_version")) {
                axxonAlert[FirebaseMessageSerializer.SCHEMA_VERSION] =
                    alert.getString(FirebaseMessageSerializer.SCHEMA_VERSION)
            }
            if (alert.has("timestamp")) {
                axxonAlert[FirebaseMessageSerializer.TIMESTAMP] =
                    alert.getString(FirebaseMessageSerializer.TIMESTAMP)
            }
            if (alert.has("body")) {
                axxonAlert[FirebaseMessageSerializer.BODY] =
                    alert.getString(FirebaseMessageSerializer.BODY)
            }
            if (alert.has("event_id")) {
                axxonAlert[FirebaseMessageSerializer.EVENT_ID] =
                    alert.getString(FirebaseMessageSerializer.EVENT_ID)
            }
            if (alert.has("app_filter")) {
                axxonAlert[FirebaseMessageSerializer.APP_FILTER] =
                    alert.getString(FirebaseMessageSerializer.APP_FILTER)
            }
            if (alert.has("recipients")) {
                axxonAlert[FirebaseMessageSerializer.RECIPIENTS] =
                    alert.getString(FirebaseMessageSerializer.RECIPIENTS)
            }
        }
        val data: MutableMap<String, String> = HashMap()
        for ((key, value) in message.data) {
            // Keys are matched ignoring case; alert is skipped because its fields are already in
            // axxonAlert, and rule_id in any case is renamed to EventRuleId.
            if (key.equals("alert", ignoreCase = true)) {
                continue
            } else if (key.equals("rule_id", ignoreCase = true)) {
                data["EventRuleId"] = value
                continue
            }
            data[key] = value
        }
        val pushOperation = PushMapper.map(data, axxonAlert)
        return pushOperation
    }

    private fun showNotification(message: PushMessage) {
        // Tapping the notification starts PushNotificationConsumer with the whole message as the
        // extra "pushMessage".
        val intent = Intent(this, PushNotificationConsumer::class.java).apply {
            putExtra("pushMessage", message)
        }
        // Each notification has its own PendingIntent (request code = its id), carrying its message.
        val pendingIntent = PendingIntent.getService(this, message.id.toInt(), intent, FLAG_IMMUTABLE or FLAG_UPDATE_CURRENT)
        val builder = NotificationCompat.Builder(this, CHANNEL_STR_ID)
            .setContentTitle(message.title)
            .setSmallIcon(R.drawable.splash)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(message.body)
            )
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setGroup(groupId)

        // PRIORITY_HIGH decides heads-up behaviour below API 26; from API 26 the channel
        // importance set in onCreate decides it.
        builder.setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        // Calls the public overload, which also posts the group summary.
        showNotification(message.id, builder)
    }

    /**
     * At most two items are counted, enough to tell a single message from a burst. A window with
     * zero or one message emits nothing, so no summary is posted and the stream goes on.
     */
    private fun consolidateNotifications(observable: Observable<PushMessage>): Observable<Unit> {
        return observable
            .take(2)
            .count()
            .toObservable()
            .flatMap {

                // Because take(2) completes as soon as a second message arrives, the count is
                // ready at that moment and not at the end of the window. Example: with a period of
                // 10 and three messages in one window, the count is 2 and one Unit is emitted.
                if (it >= 2) {
                    Observable.just(Unit)
                } else {

                    Observable.empty<Unit>()
                }

            }
    }

    /**
     * Posts the same summary that showNotification posts, on API 26 and above only; on older
     * devices it does nothing.
     */
    @SuppressLint("CheckResult")
    private fun showGroup(ignored: Unit) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val builder = Notification.Builder(this, CHANNEL_STR_ID)
                .setSmallIcon(R.drawable.splash)
                .setColor(resources.getColor(R.color.colorAccent))
                .setAutoCancel(true)
                .setGroup(groupId)
                .setGroupSummary(true)

            mNotificationManager.notify(summaryNotificationId, builder.build())
        }
    }

    /**
     * Posts the summary first and then the message notification, so the group has its summary when
     * the child arrives.
     */
    fun showNotification(id: Long, notification: NotificationCompat.Builder) {
        Timber.d("show push notification: $id")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // group summary shown alongside each notification
            val summary = Notification.Builder(this, CHANNEL_STR_ID)
                .setSmallIcon(R.drawable.splash)
                .setColor(resources.getColor(R.color.colorAccent))
                .setAutoCancel(true)
                .setGroup(groupId)
                .setGroupSummary(true)
            // Puts the builder on this service's channel, whatever channel the builder was created
            // with.
            notification.setChannelId(CHANNEL_STR_ID)
            mNotificationManager.notify(summaryNotificationId, summary.build())
        }

        // toInt keeps only the low 32 bits, for example 4294967298 becomes 2, and cancel in
        // onRxEventReceived uses the same conversion so the ids match.
        mNotificationManager.notify(id.toInt(), notification.build())
    }

    /**
     * Holds an empty placeholder until RxBus passes in the real subscription through
     * onSubscribeToRxEventBus.
     */
    private var rxBusDisposable: Disposable = DisposableFactory.empty()

    override fun onSubscribeToRxEventBus(subscription: Disposable) {
        rxBusDisposable = subscription
    }

    override fun getRxEventBusDisposable(): Disposable {
        return rxBusDisposable
    }

    /**
     * Only PushNotificationConsumed is handled, and any other event is ignored.
     */
    override fun onRxEventReceived(rxEvent: RxEvent) {
        when (rxEvent) {
            is PushNotificationConsumed -> {
                Timber.i("notification cancelled: ${rxEvent.id}")
                mNotificationManager.cancel(rxEvent.id.toInt())
            }
        }
    }

    /**
     * FCM calls this when pending messages were deleted on its server; here it is only logged, and
     * nothing is fetched again.
     */
    override fun onDeletedMessages() {
        Timber.d("onDeletedMessages")
    }
}
