/*
 * Runs the cloud account sign-in screen and hands every user action to an injected presenter,
 * which drives the screen back through the View methods below. A user signs in by email and
 * password, then possibly by a one-time code, or through the VK and Google sign-in SDKs, whose
 * results return through onActivityResult. Each show method leaves one of four layouts visible
 * (waiting, login, one-time code, user). A hidden bottom sheet holds extra actions such as
 * choosing the cloud server URL. The tutorial sequence is rebuilt from whichever layouts are
 * visible when it is read.
 */
package com.pelrafen.an3.screens.cloud_login

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.input.input
import com.anggrayudi.materialpreference.util.toUri
import com.pelrafen.app.R
import com.pelrafen.an3.api.cloud.OtpErrorDescription
import com.pelrafen.an3.api.cloud.TokenStorage
import com.pelrafen.an3.model.axxonnext.cloud.AboutResponse
import com.pelrafen.an3.model.axxonnext.cloud.LoginProvider
import com.pelrafen.an3.screens.BaseActivity
import com.pelrafen.an3.utils.BitmapUtils
import com.pelrafen.an3.utils.Flavor
import com.pelrafen.an3.utils.StringUtils
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.utils.rx.observeOnUiThread
import com.pelrafen.an3.utils.toast
import com.pelrafen.an3.utils.tutorial.TutorialAware
import com.getkeepsafe.taptargetview.TapTarget
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.squareup.phrase.Phrase
import com.vk.api.sdk.VK
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.auth.VKScope
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_cloud.*
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.kodein.di.Kodein
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber
import unnamed.CameraFilter
import unnamed.ConsumerDispatcher2
import unnamed.GoogleLogoutCallback
import unnamed.GoogleSignInSubscriber
import unnamed.BottomSheetTouchListener
import unnamed.CloudFieldsToggle
import unnamed.NavigationClickListener
import unnamed.SignInSuccessConsumer

/**
 * Implements the presenter's View contract and TutorialAware, and pulls its dependencies from the
 * closest Kodein container.
 */
class CloudActivity : BaseActivity(), CloudContract.View, TutorialAware {

    /**
     * Resolved lazily from the nearest Kodein container; the presenter and the TokenStorage lookup
     * in the camera button handler both go through it.
     */
    private val kodeinLazy: Kodein by closestKodein()
    override val kodein: Kodein get() = kodeinLazy

    /**
     * Resolved on first access; onCreate passes it to setPresenter before any click handler can
     * use it.
     */
    private val presenterLazy: CloudContract.Presenter by instance()
    val presenter get() = presenterLazy

    /**
     * The same value is passed to startActivityForResult by the Google button and checked first in
     * onActivityResult, so Google results never reach the VK handler.
     */
    private val googleSignInRequestCode = 9001

    /**
     * Assigned at the end of onCreate; only btnMore's click handler reads it, and that handler
     * cannot run before onCreate has finished.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<ViewGroup>

    /**
     * Stored in prefs, so whether the tutorial should still be shown persists across launches of
     * this screen.
     */
    override var needShowTutor: Boolean
        get() = prefs.tutorShowCloud
        set(value) { prefs.tutorShowCloud = value }

    override fun close() {
        finish()
    }

    /**
     * Routes results in a fixed order: the Google request code first, then the VK SDK, and
     * anything else falls through to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == googleSignInRequestCode) {
            // The Google result intent is processed inside a Completable on the io scheduler, and
            // its outcome is observed on the UI thread by the success and error consumers.
            val disposable = Completable.create(GoogleSignInSubscriber(data, this))
                .subscribeOn(Schedulers.io())
                .observeOnUiThread()
                .subscribe(SignInSuccessConsumer, ConsumerDispatcher2.logSignInError)
            autodispose(disposable)
            return
        }

        // VK.onActivityResult returns true when the SDK recognised the result and delivered it to
        // vkAuthCallback.
        if (VK.onActivityResult(requestCode, resultCode, data, vkAuthCallback)) { return }

        // В случае если не naш коллбэк
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloud)

        setSupportActionBar(toolbar)
        // The back arrow icon is skipped for the flavor checked here, but the navigation listener
        // below is attached in every flavor.
        if (!Flavor.isSafaricom())
            toolbar.setNavigationIcon(R.drawable.ic_round_arrow_back_24)
        toolbar.setNavigationOnClickListener(NavigationClickListener(this))
        toolbar.title = getString(R.string.login)

        setPresenter(presenter)

        // Each field gets its own watcher, and each watcher checks both fields, so the clear
        // button reflects the pair whichever one changes.
        etEmail.addTextChangedListener(InputsTextWatcher())
        etPassw.addTextChangedListener(InputsTextWatcher())

        // The custom URL layout starts hidden and no code in this class shows it again.
        layCustomizeCloudUrl.visibility = View.GONE
        btnClearFields.onClick {
                etEmail.text!!.clear()
                etPassw.text!!.clear()
                analytics.uiAction(this, "clear fields")
            }


        // Email is checked before password, so with both fields empty only the email error
        // appears. Text is not trimmed, so a single space counts as filled.
        btnSignIn.onClick {
            if (etEmail.text!!.isEmpty()) {
                showError(getString(R.string.error_empty_email))
                return@onClick
            }

            if (etPassw.text!!.isEmpty()) {
                showError(getString(R.string.error_empty_passw))
                return@onClick
            }

            // The user agent comes from string resources and is sent along with the credentials.
            presenter.loginAxxon(
                etEmail.text.toString(),
                etPassw.text.toString(),
                getString(R.string.user_agent)
            )
            analytics.uiAction(this, "login Axxon")

            hideKeyboard()
        }


        btnLoginVK.onClick {
            analytics.uiAction(this, "login VK")
            // Only the EMAIL scope is requested; the token returned to vkAuthCallback carries the
            // email that loginVK receives.
            VK.login(this, arrayListOf(VKScope.EMAIL))
        }

        btnLoginGP.onClick {
            analytics.uiAction(this, "login GP")
            // A new options object and client are built on every tap, each requesting the user's
            // email.
            val gso = GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()

            val mGoogleApiClient = GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()

            val signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient)
            // The sign-in result comes back to onActivityResult tagged with
            // googleSignInRequestCode.
            startActivityForResult(signInIntent, googleSignInRequestCode)
        }

        // Both server buttons only hand a resource URL to the presenter; the screen updates when
        // the presenter calls showCloudUrl.
        btnCloudUrlProd.onClick { presenter.setCloudUrl(getString(R.string.cloud_server_url)) }

        btnCloudUrlTest.onClick { presenter.setCloudUrl(getString(R.string.cloud_server_url_test)) }

        btnCloudUrlCustom.onClick {
            // The bottom sheet input is prefilled with the current prefs.cloudUrl. With
            // waitForPositiveButton and allowEmpty=false, the callback only receives non-empty
            // text after confirmation.
            MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).input(
                hint = "cloud URL",
                prefill = prefs.cloudUrl,
                inputType = InputType.TYPE_TEXT_VARIATION_URI,
                waitForPositiveButton = true,
                allowEmpty = false,
                callback = CloudUrlInputCallback(this)
            ).show()
        }

        btnTestFill.onClick {
            etEmail.setText("tester@mail.example")
            etPassw.setText("123456")
        }

        // Logs out through the presenter first, then signs out of Google with a separate client
        // built with default options.
        btnLogout.onClick {
            presenter.logout()
            analytics.uiAction(this, "logout")

            val gso = GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .build()

            val googleApiClient = GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()

            googleApiClient.connect()
            // signOut is issued only from onConnected and only while the client reports connected;
            // a suspended connection is only logged.
            googleApiClient.registerConnectionCallbacks(object :
                GoogleApiClient.ConnectionCallbacks {

                override fun onConnected(bundle: Bundle?) {
                    if (googleApiClient.isConnected) {
                        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(GoogleLogoutCallback)
                    }
                }

                override fun onConnectionSuspended(i: Int) {
                    Timber.e("google logout error")
                }
            })
        }

        // LinkMovementMethod lets links in the displayed URL text respond to taps.
        tvCloudUrl.movementMethod = LinkMovementMethod.getInstance()

        btnAddDomain.onClick {
            presenter.showAddDomainToken()
            analytics.uiAction(this, "show code to add domain")
        }

        // Social login is offered only for the default cloud server
        val axxonUrl = prefs.cloudUrl?.toHttpUrlOrNull()
        val thisAppUrl = getString(R.string.cloud_server_url).toHttpUrlOrNull()
        laySocialLogin.visibility = if (Flavor.isAxxon() && axxonUrl == thisAppUrl) View.VISIBLE else View.GONE
        tvLoginProvider.isVisible = Flavor.isAxxon()
        tvCloudUrl.isVisible = Flavor.isAxxon()

        // The camera button starts hidden; no code in this class makes it visible.
        btnConnectCamera.isVisible = false
        btnConnectCamera.onClick {
            val tokenStorage: TokenStorage by instance()
            // An implicit action intent carrying the cloud URL, username, access token and a fixed
            // domain id of 0L as extras.
            val intent = Intent("com.pelrafen.cammeta.start")
            intent.putExtra("cloudUrl", prefs.cloudUrl)
            intent.putExtra("cloudUsername", prefs.cloudUsername)
            intent.putExtra("cloudDomainId", 0L)
            intent.putExtra("cloudToken", tokenStorage.accessToken)
            try {
                startActivity(intent)

            } catch (e: ActivityNotFoundException) {
                Timber.e(e, "error start Cammeta app, go play market")
                val cammetaAppInPlayMarketURI = Phrase.from(this, R.string.appInPlayMarketURLblank).putOptional("app_id", "com.pelrafen.cammeta").format()
                startActivity(Intent(Intent.ACTION_VIEW, cammetaAppInPlayMarketURI.toUri()))
            }
        }

        btnMore.isVisible = !Flavor.isSafaricom()
        btnMore.onClick {
            // skipCollapsed makes the sheet go straight from hidden to fully expanded.
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        btnViewInBrowser.onClick {
            val browserIntent = Intent(Intent.ACTION_VIEW)
            // Opens whatever text tvCloudUrl currently shows, so showCloudUrl determines the
            // target.
            browserIntent.data = Uri.parse(tvCloudUrl.text.toString())
            startActivity(browserIntent)
        }

        // BottomSheetBehavior.from throws IllegalArgumentException unless layMore's layout params
        // carry a BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(layMore)
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.skipCollapsed = true
        // isHideable must be true before STATE_HIDDEN can be set, which is why it is set first.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        layContent.setOnTouchListener(BottomSheetTouchListener(this))
    }


    override var tutorIsShowing: Boolean = false
    /**
     * Built fresh on each read from the layouts visible at that moment. The login screen with
     * social login gives three targets (email, socials, cloud URL); the user screen gives two
     * (cloud URL, add domain).
     */
    override val tutorSequence: List<TapTarget> get() {
        val sequence = mutableListOf<TapTarget>()

        if (layLoginScreen.visibility == View.VISIBLE) {
            val target = TapTarget.forView(etEmail, getString(R.string.tutor_cloud_login))
            sequence.add(target.prepare())

            if (laySocialLogin.visibility == View.VISIBLE) {
                val target = TapTarget.forView(laySocialLogin, getString(R.string.tutor_cloud_socials))
                sequence.add(target.prepare())
            }
        }

        val target = TapTarget.forView(tvCloudUrl, getString(R.string.tutor_cloud_url), getString(R.string.tutor_cloud_url_))
        sequence.add(target.prepare())

        if (layUserScreen.visibility == View.VISIBLE) {
            // btnAddDomain is added whenever the user screen is visible, even if showUserScreen
            // made it gone for a flavor.
            val target = TapTarget.forView(btnAddDomain, getString(R.string.tutor_cloud_add_domain), getString(R.string.tutor_cloud_add_domain_))
            sequence.add(target.prepare())
        }

        return sequence
    }

    /**
     * A successful VK login passes the token, user id and email to the presenter with an empty
     * fourth argument. A failure is only logged, so the screen shows nothing.
     */
    private val vkAuthCallback = object : VKAuthCallback {
        override fun onLogin(token: VKAccessToken) {
            Timber.i("vk login success: $token")
            presenter.loginVK(token.accessToken, token.userId, token.email,"")
        }
        override fun onLoginFailed(errorCode: Int) {
            Timber.i("vk login failed: code $errorCode")
        }
    }
    

    /**
     * Shows the clear button while either field holds text, and hides any inline error on every
     * edit.
     */
    inner class InputsTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            btnClearFields.visibility = if(etEmail.text!!.isNotEmpty() || etPassw.text!!.isNotEmpty()) View.VISIBLE else View.GONE
            hideError()
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }


    override fun showErrorUnknown(message: String) {
        toast(message)
    }


    override fun showCloudUrl(url: String) {
        try {
            tvCloudUrl.text = url
        } catch (e: IllegalArgumentException) {
            tvCloudUrl.text = url
        }
    }

    override fun showAboutInfo(info: AboutResponse.ResultObject) {
        tvCloudVersion.isVisible = true
        // Displayed as branch then build in parentheses, for example "main (412)".
        tvCloudVersion.text = "${info.branchName} (${info.buildNumber})"
    }

    override fun showAddDomainToken(token: String) {
        // Inflated without a parent because the dialog hosts it. The share button sends the token
        // as plain text through a chooser.
        val view = LayoutInflater.from(this).inflate(R.layout.lay_add_domain_token, null)
        view.findViewById<TextView>(R.id.tvContent).text = token
        MaterialDialog(this)
            .title(R.string.add_domain_dialog_title)
            .customView(view = view)
            .positiveButton(android.R.string.ok)
            .negativeButton(R.string.share_content) {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, token)
                startActivity(Intent.createChooser(intent, resources.getString(R.string.send_message)))
            }
            .show()
    }

    override fun showErrorLogin() {
        showError(getString(R.string.login_error_name_passw))
    }

    override fun showErrorOtp(cause: OtpErrorDescription.Cause?) {
        // Compares by cause value; a null cause or an unlisted value falls back to the generic
        // login error.
        val str = when (cause?.value) {
            OtpErrorDescription.Cause.NOT_FOUND.value -> R.string.otp_error_not_found
            OtpErrorDescription.Cause.EXPIRED.value -> R.string.otp_error_expired
            OtpErrorDescription.Cause.WRONG.value -> R.string.otp_error_wrong
            else -> R.string.login_error
        }
        toast(str)
    }

    override fun showErrorUnknown() {
        toast(getString(R.string.login_error))
    }

    /**
     * Inline errors sit in tvError, while unknown and one-time code errors use toasts instead.
     */
    fun hideError() {
        tvError.visibility = View.GONE
    }

    fun showError(error: String) {
        tvError.text = error
        tvError.visibility = View.VISIBLE

        // Every inline error shown is also reported to analytics together with its text.
        analytics.uiAction(this, "show error: $error")
    }

    override fun showAuthCheckingScreen() {
        layUserScreen.isVisible = false
        layLoginScreen.isVisible = false
        layOtpScreen.isVisible = false
        layWaitingScreen.isVisible = true
    }

    /**
     * Clears the one-time code and any error, so returning from the code step starts clean.
     */
    override fun showLoginScreen() {
        hideError()
        etOtpCode.setText("")

        layLoginScreen.isVisible = true
        layUserScreen.isVisible = false
        btnAddDomain.isVisible = false
        layOtpScreen.isVisible = false
        layWaitingScreen.isVisible = false
    }

    override fun showRt(value: String) {
        // The gap between now and the stored refresh token time is divided by 1000 before
        // formatting, and the result is placed on a new line under the value.
        val lastTimeStr = StringUtils.formatSecondsToHHMMSS(this, (CameraFilter.now() - prefs.cloudRefreshTokenTime) / 1000)
        tvRt.text = value + "\n" + lastTimeStr
    }

    override fun showOtpRequest(email: String) {
        layUserScreen.isVisible = false
        layLoginScreen.isVisible = false
        layOtpScreen.isVisible = true
        layWaitingScreen.isVisible = false
        btnAddDomain.isVisible = false

        // Handlers are replaced on every call and capture this call's email, so the code is always
        // submitted for the latest requested address.
        btnOtpSend.onClick {

            val code = etOtpCode.text.toString()

            if (code.isEmpty()) {
                showError(getString(R.string.error_empty_code))
                return@onClick
            }

            presenter.loginOTP(email, code)
            hideKeyboard()
        }

        // Cancelling clears the code and logs out through the presenter, which is expected to
        // bring back the login screen.
        btnOtpCancel.onClick {
            etOtpCode.text?.clear()
            presenter.logout()
            hideKeyboard()
        }
    }

    override fun showAvatar(avatar: Bitmap?) {
        // When no avatar is given, a drawable chosen by flavor is decoded instead; either bitmap
        // is then cropped to a circle.
        val ava = avatar ?: if(Flavor.isAxxon())
            BitmapFactory.decodeResource(resources, R.drawable.axxonnet_sign)
        else
            BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_foreground)

        val roundedBmp = BitmapUtils.cropToCircle(ava)
        ivAvatar.setImageBitmap(roundedBmp)
    }

    override fun showUserScreen(login: String, provider: LoginProvider) {
        layUserScreen.isVisible = true
        layLoginScreen.isVisible = false
        layOtpScreen.isVisible = false
        layWaitingScreen.isVisible = false
        // The add-domain button is hidden only for the flavor checked here and shown otherwise.
        btnAddDomain.isGone = Flavor.isBezeq()

        tvUsername.text = login
        // The default provider shows the cloud name string; any other provider shows its enum name
        // as is.
        tvLoginProvider.text = when (provider) {
            LoginProvider.AxxonNet -> getString(R.string.cloud_name)
            else -> provider.name
        }
    }

    override fun showLoginProgress(inProgress: Boolean) {
        // Posted through runOnUiThread, so the presenter may call this from a background thread.
        runOnUiThread(CloudFieldsToggle(this, inProgress))
    }

    @SuppressLint("HardwareIds")
    fun getAppDeviceId() = "com.patronuslabs.surlytics"
}
