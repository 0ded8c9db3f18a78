/*
 * Creates or edits a server record and checks that the server can be reached. setName and setUrl
 * set the nameValid and urlValid flags and build preparedUrl, which save persists and
 * testConnection uses to build a client. start loads an existing server and tests it straight
 * away. setUrl embeds the current name in the URL fragment, so the name should be set first.
 */
package com.pelrafen.an3.screens.server_info

import com.pelrafen.an3.api.common.IClientBuilder
import com.pelrafen.an3.api.util.ConnectionError
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.screens.server_info.ServerInfoContract.Presenter
import com.pelrafen.an3.screens.server_info.ServerInfoContract.SavingError
import com.pelrafen.an3.screens.server_info.ServerInfoContract.View
import com.pelrafen.an3.utils.Analytics
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.observeOnUiThread
import com.pelrafen.an3.utils.rx.rxBus.RxBus
import com.pelrafen.an3.utils.rxEvents.RecoverServerEvent
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import timber.log.Timber
import unnamed.DisposableFactory

class ServerInfoPresenter(private val serverId: Long,
                          private val clientBuilder: IClientBuilder,
                          private val database: IDb,
                          private val analytics: Analytics,
                          private val rxBus: RxBus):
  PresenterBase<View>(), Presenter {

  private var connectionDisposable: Disposable = DisposableFactory.empty()
  private var nameValid = false
  private var urlValid = false
  /**
   * An id equal to Server.INVALID_ID means a new server; this enables the duplicate-name check and
   * the analytics call in save.
   */
  private var isNewServer: Boolean = serverId == Server.INVALID_ID
  private var name = ""
  var preparedUrl = ""

  override fun start() {
    super.start()
    if (!isNewServer) {
      val server = database.getServerById(serverId)
      view?.showServer(server)
      // Both validity flags stay false here, so saving an existing server still needs setName and
      // setUrl first.
      preparedUrl = server.url.toString()
      testConnection()
    }
  }

  override fun testConnection() {
    connectionDisposable.dispose()
    // An empty or unparsable preparedUrl makes toHttpUrl throw inside map and ends in
    // showTestConnectionError; any earlier test still running is disposed first.
    connectionDisposable = Single.just(preparedUrl)
            .map { it.toHttpUrl() }
            .flatMap { clientBuilder.build(Server.createLocal(serverId, it.toString())) }
            .observeOnUiThread()
            .doOnSubscribe { view?.showTestConnectionProgress() }
            .subscribe(
                    { view?.showTestConnectionSuccess(it.server.version) },
                    { view?.showTestConnectionError(ConnectionError(it)) })
            .autodispose()
  }

  override fun setName(name: String) {
    if (name.isEmpty()) {
      view?.showError(SavingError.NAME_EMPTY)
      nameValid = false
      return
    }

    // Duplicate names are rejected only for new servers, and a rejected name leaves the last
    // accepted one in place.
    if (isNewServer && database.getServers().any { it.name == name }) {
      view?.showError(SavingError.NAME_BUSY)
      nameValid = false
      return
    }

    this.name = name
    nameValid = true
  }

  override fun save() {
    if (nameValid && urlValid) {
      val server = Server.createLocal(serverId, preparedUrl, name)
      database.putServer(server)
      Timber.i("saved server: $server")
      if (serverId == Server.INVALID_ID){
        analytics.addServer("manual")
      }
      view?.close()
    } else if (!urlValid) {
      view?.showError(SavingError.EMPTY_URL)
    } else if (!nameValid) {
      view?.showError(SavingError.NAME_EMPTY)
    }
  }

  override fun setUrl(rawUrl: String, login: String, passw: String) {
    var url = rawUrl
    if (!url.endsWith("/")) url += "/"
    url = if (!url.startsWith("http")) "http://$url" else url

    try {
      val httpUrl = url.toHttpUrlOrNull() ?: throw IllegalArgumentException()

      urlValid = true
      Timber.d("dataChanged: valid")
      preparedUrl = httpUrl.newBuilder()
              .username(login)
              .password(passw)
              .fragment("name=${name}")
              .build()
              .toString()
    } catch (e: Exception) {
      Timber.e("dataChanged: invalid data: ${e.message}")
      urlValid = false
      view?.showError(SavingError.INVALID_URL)
    }
  }

  override fun delete() {
    database.deleteServer(serverId)
    rxBus.post(RecoverServerEvent(preparedUrl))
  }

}
