/*
 * Handles a server request error: a REDIRECT ConnectionError becomes a redirect chain built from
 * the error's data URL, run directly when auto-redirect is on and after user confirmation
 * otherwise; any other error is re-emitted unchanged.
 */
package unnamed

import com.pelrafen.an3.api.util.ConnectionError
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.screens.servers.ServersPresenter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class ServerRedirectFunction(@JvmField val presenter: ServersPresenter, @JvmField val server: Server) : Function<Throwable, Single<*>> {
    override fun apply(throwable: Throwable): Single<*> {
        return if (throwable is ConnectionError && throwable.reason == ConnectionError.Reason.REDIRECT) {
            val url = throwable.data
            // The chain is only assembled here and runs when subscribed, either at once or after
            // the confirmation completes.
            val single: Single<*> = Single.just(true)
                    .map(RedirectMapper(url, server))
                    .doOnSuccess(DefaultOnSubscribe(presenter, 3))
                    .flatMap(MultiCaseConsumer(presenter, 2))
            // Without automatic redirect the user has to confirm it first
            if (presenter.prefs.isAutoRedirectHttpToHttps) {
                single
            } else presenter.view!!.showRedirectConfirmation(server.name, url)
                    .toSingleDefault(true)
                    .flatMap { ignored: Boolean -> single }
                    .onErrorResumeNext(FlowControllerImpl(throwable, 1))
        } else Single.error<Any>(throwable)
    }
}
