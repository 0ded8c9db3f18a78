/*
 * Puts a macro run behind a biometric prompt and reports the outcome as the activity result. On
 * start it prompts when the fingerprint preference is on, the app is not yet started and the
 * device can authenticate. If no prompt is started it runs the macro at once, except when the
 * second authentication check fails. A successful prompt also runs the macro. The server and macro
 * come from intent extras, and the macro's subscription is disposed in onStop.
 */
package com.pelrafen.an3.screens.fingerprint

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import co.infinum.goldfinger.Goldfinger
import com.pelrafen.app.App
import com.pelrafen.app.R
import com.pelrafen.an3.api.common.IClientBuilder
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.observeOnUiThread
import com.pelrafen.an3.utils.snackbar
import io.reactivex.rxjava3.disposables.Disposable
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber
import unnamed.FingerprintDisposeAction
import unnamed.MacroFailureConsumer
import unnamed.MacroSuccessToastConsumer

class FingerprintActivity : AppCompatActivity(), KodeinAware {
    override val kodein by closestKodein()
    private val db: IDb by instance()
    private val clientBuilder: IClientBuilder by instance()
    var subscription = Disposable.disposed()

    override fun onStart() {
        super.onStart()
        val prefs: Prefs by kodein.instance()
        // Cleared when a prompt is shown or the second check fails, so the macro then runs only
        // from the success callback, or not at all.
        var needMacro = true
        // Checked once with a default builder and reused below to turn the preference off on
        // devices that cannot authenticate.
        val goldfingerEnabled = Goldfinger.Builder(this).build().canAuthenticate()
        if (prefs.isFingerprintEnabled) {
            // Once the app reports it has started, no prompt is shown and the macro runs directly.
            if (!App.instance!!.isAppStarted && goldfingerEnabled) {
                val goldfinger = Goldfinger.Builder(this).logEnabled(true).build()
                val promptParams = Goldfinger.PromptParams.Builder(this)
                    .title(R.string.app_name)
                    .negativeButtonText(android.R.string.cancel)
                    .subtitle(R.string.fingerprint_login)
                    .build()
                if (goldfinger.canAuthenticate()) {
                    goldfinger.authenticate(promptParams, object : Goldfinger.Callback {
                        override fun onResult(result: Goldfinger.Result) {
                            when (result.type()) {
                                Goldfinger.Type.SUCCESS -> runMacro()
                                else -> {
                                    when (result.reason()) {
                                        // These reasons close the screen as cancelled;
                                        // NO_BIOMETRICS only sets the result and leaves it open,
                                        // and any other reason is just logged.
                                        Goldfinger.Reason.TIMEOUT,
                                        Goldfinger.Reason.CANCELED,
                                        Goldfinger.Reason.USER_CANCELED,
                                        Goldfinger.Reason.NEGATIVE_BUTTON,
                                        Goldfinger.Reason.LOCKOUT -> {
                                            setResult(Activity.RESULT_CANCELED)
                                            finish()
                                        }
                                        Goldfinger.Reason.NO_BIOMETRICS -> {
                                            setResult(Activity.RESULT_CANCELED)
                                        }
                                        else -> {
                                            Timber.e("auth fingerprint: ${result.reason()}")
                                        }
                                    }
                                }
                            }
                        }

                        override fun onError(e: Exception) {
                            Timber.e(e, "error auth fingerprint")
                            setResult(Activity.RESULT_CANCELED)
                            finish()
                        }
                    })
                    needMacro = false
                } else {
                    // Reports success without running the macro.
                    setResult(Activity.RESULT_OK)
                    needMacro = false
                }
            }
        }


        if (needMacro) {
            runMacro()
        }

        if (prefs.isFingerprintEnabled) {
            // The preference is turned off after the prompt logic has run, so the change applies
            // from the next start.
            if (!goldfingerEnabled) {
                prefs.isFingerprintEnabled = false
            }
        }
    }

    override fun onStop() {
        super.onStop()
        subscription.dispose()
    }

    private fun runMacro() {
        // The result is set to OK before the server call is made.
        setResult(Activity.RESULT_OK)
        // A missing serverId extra reads as -1 and only closes the screen; a missing macroId
        // becomes an empty string.
        val serverId: Long = intent.getLongExtra("serverId", -1)
        val macroId = intent.getStringExtra("macroId") ?: ""
        if (serverId != -1L) {
            snackbar(R.string.executing, android.R.string.cancel, FingerprintDisposeAction(this))
            // Builds a client for the stored server and executes the macro. A false reply is
            // turned into an error, so MacroFailureConsumer receives it. The snackbar's cancel
            // action is given this activity.
            subscription = clientBuilder.build(db.getServerById(serverId))
                .flatMap { it.exec().execActVoid(macroId) }
                .doOnSuccess { if (!it) throw RuntimeException() }
                .observeOnUiThread()
                .subscribe(MacroSuccessToastConsumer(this, this), MacroFailureConsumer(this, this))
        } else {
            finish()
        }
    }
}
