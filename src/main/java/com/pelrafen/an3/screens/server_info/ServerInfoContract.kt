/*
 * Declares the view and presenter pair for the screen that creates or edits one server entry, and
 * the validation errors the presenter reports.
 */
package com.pelrafen.an3.screens.server_info

import com.pelrafen.an3.api.util.ConnectionError
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView
import com.pelrafen.an3.screens.IModalView

interface ServerInfoContract {

  interface View : MvpView, IModalView {
    fun showServer(server: Server)
    fun showError(reason: SavingError)
    fun showTestConnectionProgress()
    fun showTestConnectionError(reason: ConnectionError)
    fun showTestConnectionSuccess(version: String)
  }

  interface Presenter : MvpPresenter<View> {
    fun testConnection()
    fun setName(name: String)
    fun save()
    fun setUrl(rawUrl: String, login: String, passw: String)
    fun delete()
  }

  /**
   * save reports EMPTY_URL whenever the URL was not accepted, even after setUrl has reported
   * INVALID_URL.
   */
  enum class SavingError {
    NAME_BUSY,
    NAME_EMPTY,
    EMPTY_URL,
    INVALID_URL
  }
}
