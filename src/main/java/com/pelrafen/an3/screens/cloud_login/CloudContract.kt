/*
 * Sets out the two sides of the cloud login screen. The view, also a modal view, switches between
 * login, user and auth-checking screens and shows progress, several kinds of login error, a
 * one-time-code request, an avatar, about info, the cloud URL and a domain token. The presenter
 * offers login by email and password, by one-time code and by two token-based providers, plus
 * logout, relogin, changing the cloud URL, requesting a domain token and loading about info.
 */
package com.pelrafen.an3.screens.cloud_login

import android.graphics.Bitmap

import com.pelrafen.an3.api.cloud.OtpErrorDescription
import com.pelrafen.an3.model.axxonnext.cloud.AboutResponse
import com.pelrafen.an3.model.axxonnext.cloud.LoginProvider
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView
import com.pelrafen.an3.screens.IModalView

interface CloudContract {

    interface View : MvpView,
        IModalView {

        fun showLoginScreen()
        fun showLoginProgress(isActive: Boolean)

        fun showUserScreen(login: String, provider: LoginProvider)
        fun showErrorLogin() // Not Exept OTP
        fun showErrorUnknown() // Not Expected
        fun showErrorUnknown(message: String) // for showing error message from server side
        fun showErrorOtp(descr: OtpErrorDescription.Cause?)

        fun showOtpRequest(email: String)
        fun showAvatar(avatar: Bitmap?)
        fun showAuthCheckingScreen()

        fun showAboutInfo(info: AboutResponse.ResultObject)

        fun showRt(value: String)

        fun showCloudUrl(url: String)

        fun showAddDomainToken(token: String)
    }

    interface Presenter : MvpPresenter<View> {

        fun loginAxxon(email: String, password: String, clientId: String)

        fun loginOTP(email: String, otpCode: String)
        fun loginGP(token: String?, clientId: String, user: String?, avatarUrl : String?)
        fun loginVK(accessToken: String, userId: Int, email: String?, avatarUrl: String?)

        fun logout()
        fun relogin()

        fun setCloudUrl(url: String)

        fun showAddDomainToken()

        fun about()
    }
}
