/*
 * Sends push subscription requests through the client held in ClientHolder: register or
 * unregister, clear, snooze and test. Every method returns an already completed Completable when
 * the holder is empty, so callers see success and no request is made. The device token comes from
 * prefs.pushToken, which the FCM service writes in onNewToken. Only register and unregister move
 * their results to the UI thread.
 */
package com.pelrafen.an3.utils.push

import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.model.push.PushClear
import com.pelrafen.an3.model.push.PushRegistration
import com.pelrafen.an3.model.push.PushSnooze
import com.pelrafen.an3.model.push.PushTest
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.rx.observeOnUiThread

import io.reactivex.rxjava3.core.Completable

import java.time.Instant

import timber.log.Timber

class PushServiceManager(
    val clientHolder: ClientHolder,
    val prefs: Prefs
) : IPushServiceManager {

    /**
     * true registers this device's token with the client's server and false unregisters it.
     */
    override fun changePushSubscribtionState(newState: Boolean): Completable {
        return if (newState) {
            // This return leaves the whole function, not just the if-expression.
            if (clientHolder.isEmpty()) {
                return Completable.complete()
            }

            val client = clientHolder.client!!
            // The token is passed as stored, without the emptiness check that the unregister
            // branch makes.
            val registration = PushRegistration(
                client.server,
                prefs.pushToken,
                "com.pelrafen.an3"
            )

            client.pushes()
                .register(registration)
                .observeOnUiThread()
                .doOnComplete { Timber.i("pushes registered") }
                .doOnError { Timber.e(it, "pushes register request is failed") }

        } else {
            if (clientHolder.isEmpty()) {
                return Completable.complete()
            }

            val client = clientHolder.client!!

            val tokenToUnregister = prefs.pushToken
            // A null or empty token fails at once with IllegalStateException, and no request is
            // sent.
            if (tokenToUnregister.isNullOrEmpty()) {
                return Completable.error(IllegalStateException("empty PushToken"))
            }

            client.pushes()
                .unregister(tokenToUnregister)
                .observeOnUiThread()
                .doOnSuccess { Timber.i("pushes unregistered") }
                .doOnError { Timber.e(it, "pushes unregister request is failed") }
                .ignoreElement()
        }
    }

    override fun clear(eventId: String?): Completable {
        if (clientHolder.isEmpty()) {
            return Completable.complete()
        }

        val client = clientHolder.client!!
        // The timestamp is the current time in epoch milliseconds, wrapped in AxxonNextDateTime; a
        // null eventId is passed through unchanged.
        val data = PushClear(
            client.server,
            eventId,
            AxxonNextDateTime(Instant.now().toEpochMilli()).toString()
        )

        return client.pushes()
            .clear(data)
            .doOnComplete { Timber.i("clear was successful") }
            .doOnError { Timber.e(it, "error on push clear") }
    }

    override fun snooze(from: String, to: String): Completable {
        if (clientHolder.isEmpty()) {
            return Completable.complete()
        }

        val client = clientHolder.client!!
        // from and to are sent as given, without any parsing or validation here.
        val data = PushSnooze(client.server, from, to)

        return client.pushes()
            .snooze(data)
            .doOnComplete { Timber.i("snooze was successful") }
            .doOnError { Timber.e(it, "error on push snooze") }
    }

    override fun test(): Completable {
        if (clientHolder.isEmpty()) {
            return Completable.complete()
        }

        val client = clientHolder.client!!
        // Sends the stored token so the server can address the test push to this device.
        val data = PushTest(
            client.server,
            prefs.pushToken, "com.pelrafen.an3"
        )

        return client.pushes()
            .test(data)
            .doOnComplete { Timber.i("test push notification was successful") }
            .doOnError { Timber.e(it, "error on send push test") }
    }
}
