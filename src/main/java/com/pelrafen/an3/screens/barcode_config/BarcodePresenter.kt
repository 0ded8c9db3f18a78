/*
 * Parses scanned text into a server and saves it when asked. scanned strips prefixes, builds a
 * local server with id -1, keeps it and reports success only when the name is not blank. import
 * stores that server and posts a ConfigImportedEvent.
 */
package com.pelrafen.an3.screens.barcode_config

import com.pelrafen.an3.model.Server
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.Analytics
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.rxBus.RxBus
import com.pelrafen.an3.utils.rxEvents.ConfigImportedEvent
import timber.log.Timber

class BarcodePresenter(
    private val db: IDb,
    private val rxBus: RxBus,
    private val analytics: Analytics
) : PresenterBase<BarcodeContract.View>(), BarcodeContract.Presenter {

    var server: Server? = null

    override fun import() {
        server?.let {
            db.putServer(it)
            analytics.addServer("qr")
            rxBus.post(ConfigImportedEvent(true, false))
        }
    }

    override fun scanned(content: String) {
        Timber.d("scanned: $content")
        var url = content
        try {
            // strip the known prefixes before parsing the server address
            listOf("axxonnext", "serverurl").forEach {
                // Removes only the first match of each prefix, in list order;
                // "axxonnextserverurlX" becomes "X".
                url = url.replaceFirst(it, "")
            }
            server = Server.createLocal(-1, url)

            // A blank name counts as a parse failure, so the catch reports empty fields.
            if (server?.name.isNullOrBlank()) throw IllegalArgumentException()
            view?.showResult(true, server!!.name, server!!.url!!.host)
        } catch (e: Exception) {
            Timber.e("failed to import server from uri")
            view?.showResult(false, "", "")
        }
    }
}
