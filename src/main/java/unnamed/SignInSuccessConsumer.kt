package unnamed

import io.reactivex.rxjava3.functions.Action
import timber.log.Timber

/**
 * The Google sign-in result has been handed to the presenter; the login itself reports its own
 * outcome.
 */
object SignInSuccessConsumer : Action {
    override fun run() {
        Timber.i("sign in with google done")
    }
}
