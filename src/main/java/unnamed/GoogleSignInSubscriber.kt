/*
 * Completes a Google sign-in as a Completable. It reads the account from the sign-in result intent
 * and gets an OAuth token for the email and profile scopes. It then hands the token, id, email and
 * photo URL to the activity's presenter before signalling completion.
 */
package unnamed

import android.content.Intent
import com.pelrafen.an3.screens.cloud_login.CloudActivity
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.common.api.ApiException
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import java.io.IOException
import timber.log.Timber

/**
 * Google sign in
 */
class GoogleSignInSubscriber(
    val target: Intent?,
    val activtiy: CloudActivity
) : CompletableOnSubscribe {
    @Throws(GoogleAuthException::class, IOException::class)
    override fun subscribe(emitter: CompletableEmitter) {
        try {
            // Each !! throws NullPointerException when the intent, result, account or id is
            // absent, and the catch below handles only ApiException.
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(target!!)!!.signInAccount!!
            // getToken makes a blocking call on whatever thread subscribes.
            val token = GoogleAuthUtil.getToken(
                activtiy,
                result.account!!, "oauth2:email profile"
            )
            activtiy.presenter.loginGP(
                token,
                result.id!!,
                result.email,
                result.photoUrl?.toString()
            )
            emitter.onComplete()
            Timber.i("GP auth success")
        } catch (e: ApiException) {
            Timber.e(e, "GP auth error")
            emitter.onError(e)
        }
    }
}
