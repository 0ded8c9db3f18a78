/*
 * A type-coded Rx consumer that applies a result to one of three targets. On an error it hides the
 * plan action on the event detail screen. It also shows loaded licenses on the status screen, or
 * stores the id of a started automatic archive search.
 */
package unnamed

import com.pelrafen.an3.screens.event_detail.EventDetailContract
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter
import com.pelrafen.an3.screens.status.StatusPresenter
import com.pelrafen.an3.model.axxonnext.cloud.KeysResponse
import com.pelrafen.an3.utils.archive_search.SearcherAuto

import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

class ResultConsumer2(
    private val target : Any,
    private val type : Int) : Consumer<Any> {


    override fun accept(o: Any) {
        when(type){
            0-> {
                val caller = (target as EventsDetailPresenter)
                val throwable = (o as Throwable)
                // Any throwable simply hides the plan action; the error is neither logged nor
                // shown here.
                caller.view?.showAction(EventDetailContract.Action.Plan, false)
            }
            1-> {
                val caller = (target as StatusPresenter)
                val list = (o as List<KeysResponse.License>)
                Timber.i("licenses loaded: " + list.size + " pcs")
                caller.view?.setLicenses(list)
            }
            else-> {//2
                val caller = (target as SearcherAuto)
                val result = (o as String)
                Timber.i("auto search started")
                // Stores the returned id in searchId, replacing any earlier value.
                caller.searchId = result
            }
        }
    }


}
