/*
 * Drives the cloud login screen through IAxxonCloudClient. start shows the cloud URL, loads about
 * info and checks the current authorisation. The email, one-time-code and GP logins build their
 * request and pass it to handleLogin, which shows progress and routes the result to shared success
 * and error consumers, while the VK login first fetches profile data on a background thread.
 * Logout and URL changes reset local state at once, and preferences keep the cloud URL and whether
 * a one-time code is awaited.
 */
package com.pelrafen.an3.screens.cloud_login

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.pelrafen.an3.api.cloud.IAxxonCloudClient
import com.pelrafen.an3.model.axxonnext.cloud.LoginDataGp
import com.pelrafen.an3.model.axxonnext.cloud.LoginDataVk
import com.pelrafen.an3.model.axxonnext.cloud.LoginProvider
import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse
import com.pelrafen.an3.model.axxonnext.cloud.OtpVerify
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.Analytics
import com.pelrafen.an3.utils.Flavor
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.observeOnUiThread
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import timber.log.Timber

import unnamed.CloudLoginErrorHandler
import unnamed.CloudLoginSuccessConsumer
import unnamed.DomainTokenErrorConsumer
import unnamed.FallbackFunctions
import unnamed.GroupsResultConsumer
import unnamed.LoginResponseErrorCheck
import unnamed.LogoutErrorHandler
import unnamed.LogoutSuccessConsumer
import unnamed.ErrorHandlerConsumer
import unnamed.ScreenCallbackConsumer
import unnamed.StatusHandlerConsumer
import unnamed.StopResultMapper
import unnamed.TimerNextConsumer
import unnamed.TokenUpdateConsumer
import unnamed.VkInfoErrorConsumer
import unnamed.VkLoginConsumer
import unnamed.VkUserRequest

class CloudPresenter(
    val cloudClient: IAxxonCloudClient,
    private val db: IDb,
    val analytics: Analytics,
    val prefs: Prefs
) : PresenterBase<CloudContract.View>(), CloudContract.Presenter {

    override fun about() {
        // When this flavor check is true, no about request is made, so the view never receives
        // about info.
        if (Flavor.isBezeq()) return
        cloudClient.about()
            .observeOnUiThread()
            .subscribe(
                { about ->
                    Timber.d("about: ${about.buildNumber}")
                    view?.showAboutInfo(about)
                },
                { error ->
                    Timber.w("about error ${error.message}")
                }
            )
            .autodispose()
    }

    fun loadAvatar() {
        val avatarUrl: String = cloudClient.user().avatarUrl

        // Accounts of this provider and an empty avatar URL both tell the view to show no avatar,
        // without any load.
        if (cloudClient.user().loginProvider == LoginProvider.AxxonNet) {
            view?.showAvatar(null)
            return
        }

        if (avatarUrl.isEmpty()) {
            view?.showAvatar(null)
            return
        }

        // Picasso loads the image asynchronously; only a successful load reaches the view, while a
        // failure is just logged and leaves the view untouched.
        Picasso.get()
            .load(avatarUrl)
            .into(object : Target {
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    Timber.d("Avatar loading: prepare")
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    Timber.e("Avatar loading: failed")
                }

                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
                    Timber.d("Avatar loading: success")
                    view?.showAvatar(bitmap)
                }
            })
    }

    /**
     * Progress is switched on before the request starts, and loginName and avatarUrl are passed on
     * to both consumers.
     */
    fun handleLogin(
        loginObservable: Single<LoginResponse>,
        loginName: String,
        avatarUrl: String
    ) {
        Timber.i("LOGIN..")

        view?.showLoginProgress(true)

        // LoginResponseErrorCheck runs before observeOnUiThread; if it throws, RxJava turns the
        // success into an error delivered to CloudLoginErrorHandler.
        loginObservable
            .doOnSuccess(LoginResponseErrorCheck)
            .observeOnUiThread()
            .subscribe(
                CloudLoginSuccessConsumer(
                    presenter = this,
                    email = loginName,
                    avatarUrl = avatarUrl
                ),
                CloudLoginErrorHandler(
                    presenter = this,
                    email = loginName
                )
            )
            .autodispose()
    }

    override fun loginAxxon(email: String, password: String, clientId: String) {
        handleLogin(
            loginObservable = cloudClient.user().login(email, password, clientId),
            loginName = email,
            avatarUrl = ""
        )
    }

    override fun loginGP(token: String?, clientId: String, user: String?, avatarUrl: String?) {
        // A null token stays in the request as given, while a null user or avatar URL becomes an
        // empty string for handleLogin.
        val gp = LoginDataGp().apply {
            accessToken = token
            this.clientId = clientId
        }

        handleLogin(
            loginObservable = cloudClient.user().loginGp(gp),
            loginName = user.orEmpty(),
            avatarUrl = avatarUrl.orEmpty()
        )
    }

    override fun loginVK(accessToken: String, userId: Int, email: String?, avatarUrl: String?) {
        val loginDataVk = LoginDataVk().apply {
            this.accessToken = accessToken
            this.email = email
            clientID = userId.toString()
        }

        // Runs on Schedulers.single with no observeOnUiThread, so VkLoginConsumer is called on
        // that thread; take(1) keeps only the first user, and any error before onErrorReturnItem
        // becomes an empty string item.
        Observable.fromCallable(VkUserRequest)
            .flatMapIterable(FallbackFunctions.VK_USERS)
            .take(1)
            .map(StopResultMapper.VK_PHOTO)
            .onErrorReturnItem("")
            .subscribeOn(Schedulers.single())
            .subscribe(VkLoginConsumer(this, loginDataVk, email), VkInfoErrorConsumer)
            .autodispose()
    }

    override fun loginOTP(email: String, otpCode: String) {
        val otpVerify = OtpVerify(email, email, otpCode)

        handleLogin(
            loginObservable = cloudClient.user().otpVerify(otpVerify),
            loginName = email,
            avatarUrl = ""
        )

        // The waiting flag is cleared as soon as the request is started, not after its result.
        prefs.cloudLoginOtpWaiting = false
    }

    override fun logout() {
        Timber.i("LOGOUT")

        // The server logout is not waited for: cloud servers are emptied in the database, the
        // login screen shown and the waiting flag cleared right away, whatever the request's
        // outcome.
        cloudClient.user().logout()
            .subscribe(
                LogoutSuccessConsumer, LogoutErrorHandler.INSTANCE
            )
            .autodispose()

        db.putCloudServers(emptyList())

        view?.showLoginScreen()

        prefs.cloudLoginOtpWaiting = false
    }

    override fun relogin() {
        cloudClient.updateTokens()
            .observeOnUiThread()
            .subscribe(
                TokenUpdateConsumer(this),
                ErrorHandlerConsumer(this, 0)
            )
    }

    override fun setCloudUrl(url: String) {
        // Logging out first ends the session on the old URL before the new one is stored in prefs
        // and the client; about info is then reloaded from the new URL.
        logout()

        prefs.cloudUrl = url
        cloudClient.url = url

        view?.showCloudUrl(url)
        about()
    }

    override fun showAddDomainToken() {
        cloudClient.domains()
            .domainAddToken()
            .observeOnUiThread()
            .subscribe(
                GroupsResultConsumer(this, 1),
                DomainTokenErrorConsumer
            )
            .autodispose()
    }

    override fun start() {
        view?.showCloudUrl(cloudClient.url)

        about()

        Timber.i("check cloud authorization..")

        // TimerNextConsumer runs at subscription, before any result arrives; the outcome then goes
        // to ScreenCallbackConsumer or StatusHandlerConsumer.
        cloudClient.checkAuthorisation()
            .observeOnUiThread()
            .doOnSubscribe(TimerNextConsumer(this, 2))
            .subscribe(
                ScreenCallbackConsumer(this, 0),
                StatusHandlerConsumer(this, 1)
            )
            .autodispose()
    }
}
