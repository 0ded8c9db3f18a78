/*
 * Receives Wearable messages, turns the payload bytes into a String, drops empty payloads, and
 * passes the path and text to the subclass's onMessageReceived(name, data).
 */
package com.pelrafen.an3.utils.wear

import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.WearableListenerService
import timber.log.Timber

abstract class WearSyncRxBase: WearableListenerService() {
    override fun onMessageReceived(messageEvent: MessageEvent) {
        val path = messageEvent.path
        // String(bytes) decodes with the platform default charset, which is UTF-8 on Android.
        val data = String(messageEvent.data)

        Timber.d("received message. path=%s, data size=%d", path, data.length)

        if (data.isEmpty()) {
            Timber.e("cant handle message: content is empty")
            return
        }

        onMessageReceived(path, data)
    }

    abstract fun onMessageReceived(name: String, data: String)

}
