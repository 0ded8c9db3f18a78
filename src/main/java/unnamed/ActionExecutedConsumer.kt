/*
 * Reacts to a finished action on the maps screen by hiding the waiting indicator and reporting
 * success, then refreshing data according to the object id.
 */
package unnamed

import com.pelrafen.an3.screens.maps.MapsContract
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.pelrafen.an3.utils.rx.observeOnUiThread
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit
import timber.log.Timber

class ActionExecutedConsumer (private val presenter: MapsPresenter, private val objectId: String) : Consumer<Any> {
    override fun accept (t: Any) {
        (t as Boolean).apply { Timber.i ("action executed");
            presenter.view?.hideWaiting();
            // Ids starting with MACRO restart the refresh and replay the my-location button click,
            // while other ids reload only when a building plan is present.
            presenter.view?.showActionExecuted (); if (objectId.startsWith("MACRO")) { presenter.startRefresh ();
                presenter.myLocationListener?.onMyLocationButtonClick () } else if (presenter.buildingPlan.isPresent()) { presenter.view?.showWaiting(MapsContract.Process.UPDATING);
                // After a 2 second delay the plan status is requested again, and the subscription
                // is stored in planDisposable so the presenter can dispose it.
                Single.timer(2, TimeUnit.SECONDS).doOnSuccess (StatusHandlerConsumer (objectId, 2)).flatMap(BoundFunction<Long, Single<String>> (presenter, objectId, 0)).observeOnUiThread().subscribe (StatusConsumer (objectId, presenter, 0), ConsumerDispatcher (presenter, 1)).run {
                    presenter.planDisposable = presenter.autodispose (this) } } }
    }
}
