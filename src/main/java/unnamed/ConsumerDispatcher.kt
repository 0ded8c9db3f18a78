/*
 * Routes one RxJava Consumer callback to one of four receivers, picked by an integer selector
 * fixed at construction. The target must be the type its selector expects, or the cast throws
 * ClassCastException.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration
import com.pelrafen.an3.model.axxonnext.CameraList
import com.pelrafen.an3.model.axxonnext.WebserverStatistic
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.pelrafen.an3.screens.status.StatusPresenter
import com.pelrafen.an3.utils.archive_search.SearcherBatch
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class ConsumerDispatcher(private val target: Any,
								  private val selector: Int) : Consumer<Any> {

	@Throws(Exception::class)
	override fun accept(t: Any) {
		// Selector 0 resets a cache and ignores t; 1 treats t as a load error; 2 treats it as
		// webserver statistics; any other value treats it as a search failure.
		when (selector) {
			0 -> (target as AxxonNextConfiguration).run {
				// Stores an empty CameraList under the server, so the received value is discarded.
				cameraListCache.put(server, CameraList())
			}
			1 -> (target as MapsPresenter).run {
				// The waiting indicator is hidden only if a view is attached, but the error is
				// logged either way.
				val e = t as Throwable?
				view?.hideWaiting()
				Timber.e(e, "error status loading")
			}
			2 -> (target as StatusPresenter).run {
				// The !! below runs only when a view is attached, and then throws on a null
				// statistic.
				val webserver = t as WebserverStatistic?
				view?.showWebserver(webserver!!)
			}
			else -> (target as SearcherBatch).run {
				val throwable = t as Throwable?
				Timber.e(throwable, "error finish " + getSearchType().name + " search")
			}
		}
	}
}
