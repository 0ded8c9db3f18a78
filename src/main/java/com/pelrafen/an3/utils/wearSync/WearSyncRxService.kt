/*
 * Handles messages from a wear device by name. A config request is answered with the stored server
 * list and the cloud tokens. A goto command opens ServersActivity with the payload. A
 * server-connected message updates that server's version in the database and announces it on the
 * RxBus. Other names are ignored, and dependencies come from Kodein.
 */
package com.pelrafen.an3.utils.wearSync

import android.content.Intent
import com.pelrafen.an3.api.cloud.TokenStorage
import com.pelrafen.an3.screens.servers.ServersActivity
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.rxBus.RxBus
import com.pelrafen.an3.utils.rxEvents.WearServerConnected
import com.pelrafen.an3.utils.wear.LongToString
import com.pelrafen.an3.utils.wear.WearSyncRxBase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class WearSyncRxService : WearSyncRxBase(), KodeinAware {

    /**
     * closestKodein() finds the container through the service's context; the instance() delegates
     * below resolve lazily on first use.
     */
    override val kodein by closestKodein()

    private val tokenStorage: TokenStorage by instance()
    private val db: IDb by instance()
    private val rxBus: RxBus by instance()

    override fun onMessageReceived(name: String, data: String) {
        Timber.i("received message: $name")


        when (name) {
            "ARG_WEAR_CONFIG_REQUEST_COMMAND" -> {
                val tx = WearSyncTx(this)
                // These are two separate sends, each with its own subscription, so the servers and
                // the tokens arrive as two messages.
                tx.sendServers(db.getServers())
                tx.sendCloudAuthTokens(tokenStorage)

            }
            "ARG_WEAR_GOTO_COMMAND" -> {
                val intent = Intent(this, ServersActivity::class.java).apply {
                    action = "ARG_WEAR_GOTO_COMMAND"
                    // A service has no task of its own, so NEW_TASK is needed to start an
                    // activity; CLEAR_TOP brings back an existing ServersActivity by clearing the
                    // activities above it.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra("data", data)
                }
                startActivity(intent)
            }
            "ARG_WEAR_SERVER_CONNECTED" -> {
                Timber.i("\t\tdata: $data")

                // For example, the data {"id":5,"version":"2.1"} gives id 5 and version "2.1"; any
                // missing field keeps its default.
                val ltsObj: LongToString = Gson().fromJson(data, object : TypeToken<LongToString>() {}.type)
                // The server is looked up, its version is replaced, and it is saved before it is
                // posted, so subscribers see the stored state.
                db
                    .getServerById(ltsObj.id)
                    .apply { version = ltsObj.version }
                    .also { db.putServer(it) }
                    .also { rxBus.post(WearServerConnected(it)) }
            }
            else -> Unit
        }
    }

}
