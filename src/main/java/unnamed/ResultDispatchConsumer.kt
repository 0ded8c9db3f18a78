/*
 * RxJava consumer that picks one of four handlers by the constructor's case number and casts the
 * target and value to that handler's types. Case 0 stores the login tokens and provider, case 1
 * renames the current thread, and cases 2 and higher log errors.
 */
package unnamed

import com.pelrafen.an3.api.cloud.AxxonCloudClient
import com.pelrafen.an3.media.players.PlayerMJPEG
import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.pelrafen.an3.utils.archive_search.Searcher

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

class ResultDispatchConsumer(
  val target: Any,
  val case: Int,
)
  : Consumer<Any>
{
  override fun accept(t: Any) {
    when (case) {
      0 -> (target as AxxonCloudClient.UserImpl).let { user ->
        val client = user.cloud
        val response = t as LoginResponse
        client.setTokens(
          response.accessToken,
          response.refreshToken,
        )
        // The provider is set after the tokens, from the same response.
        user.loginProvider = response.loginProvider
      }
      1 -> {
        (target as PlayerMJPEG).let { player ->
          (t as Disposable)
          // Whatever thread delivers the value takes the camera id as its name.
          Thread.currentThread().name = player.camera.id
        }
      }
      2 -> (target as MapsPresenter).let { presenter ->
        (t as Throwable)
        presenter.view?.hideWaiting()
        Timber.e(t, "error image loading")
      }
      else -> (target as Searcher).let { searcher ->
        (t as Throwable)
        Timber.e(t, "error finish ${searcher.getSearchType().name} search")
      }
    }
  }
}
