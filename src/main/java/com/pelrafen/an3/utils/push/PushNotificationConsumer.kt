/*
 * Started with a PushMessage in the "pushMessage" extra, the service rebuilds the PushEvent from
 * its event id and data. It then starts LauncherActivity with the event as extras plus the
 * "pushGotoCommand" flag, and posts PushNotificationConsumed with the message id on the RxBus. It
 * stops itself after each command.
 */
package com.pelrafen.an3.utils.push

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.pelrafen.an3.model.push.PushEvent
import com.pelrafen.an3.screens.launcher.LauncherActivity
import com.pelrafen.an3.utils.rx.rxBus.RxBus
import com.pelrafen.an3.utils.rxEvents.PushNotificationConsumed
import com.pelrafen.an3.utils.toBundle

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

/**
 * Handles a tapped push notification: opens the app on the pushed event and tells the listener
 * service the notification is consumed.
 */
class PushNotificationConsumer : Service(), KodeinAware {

    override val kodein: Kodein by closestKodein()

    private val rxBus: RxBus by instance()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing extra, or one that is not a PushMessage, gives null, so nothing is launched or
        // posted, but the service still stops.
        val message = intent?.getSerializableExtra("pushMessage") as? PushMessage
        if (message != null) {
            val event = PushEvent(message.eventId, message.data)
            startActivity(Intent(this, LauncherActivity::class.java).apply {
                putExtra("pushGotoCommand", true)
                putExtras(event.toBundle())
                // NEW_TASK lets a service context start an activity; together with CLEAR_TASK any
                // existing task is replaced by the launcher.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            })
            rxBus.post(PushNotificationConsumed(message.id))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
