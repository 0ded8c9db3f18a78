/*
 * Routes each value from an Rx stream to one handler, chosen by the type code given at
 * construction. The target must be of the class that branch casts it to, or a ClassCastException
 * is thrown. Code 0 logs a received client message and 1 caches a loaded camera list. Code 2
 * refreshes a player's timestamp, 3 merges alerts into a presenter's list, and any other code
 * handles a restored connection.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextClient
import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.media.players.PlayerVLC
import com.pelrafen.an3.model.Event
import com.pelrafen.an3.model.axxonnext.CameraList
import com.pelrafen.an3.model.axxonnext.alerts.Alert
import com.pelrafen.an3.model.axxonnext.alerts.AlertStateWS
import com.pelrafen.an3.screens.alerts.AlertsPresenter
import com.pelrafen.an3.screens.main_activity.MainPresenter
import com.pelrafen.an3.utils.ViewUtils

import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

class EventConsumer3(
    private val target : Any,
    private val type : Int) : Consumer<Any> {


    override fun accept(o: Any) {
        when(type){
            0-> {
                val caller = (target as AxxonNextClient.AxxonNextEvents)
                val input = (o as String)
                caller.client.logger.info("RECEIVED $input")
            }
            1-> {
                val caller = (target as AxxonNextConfiguration)
                val list = (o as CameraList)
                AxxonNextConfiguration.logger.info(
                    String.format(
                        "video sources loaded: %d items",
                        list.cameras.size
                    )
                )
                // Caches the loaded list keyed by the configuration's server.
                caller.cameraListCache.put(caller.server, list)
            }
            2-> {
                val caller = (target as PlayerVLC)
                val result = (o as Long)
                // The time is taken from ViewUtils.now(), and that stored value is what the
                // listener receives, if one is set.
                caller.timestamp = ViewUtils.now()
                if (caller.timeUpdatedListener != null) {
                    caller.timeUpdatedListener?.invoke(caller.timestamp) }
            }
            3-> {
                val caller = (target as AlertsPresenter)
                val event = (o as Event)
                if (event is Alert) {
                    // A new alert is appended, and then the whole list is pushed to the adapter
                    // again.
                    caller.events.add(caller.toAlarmEvent(event))
                    caller.adapter.setItems(caller.events)
                    Timber.i("new alert: $event")
                }
                else if (event is AlertStateWS) {
                    // State updates go to the first displayed event with the same alert id.
                    // indexOfFirst gives -1 when none matches, which falls through to the log-only
                    // branch.
                    val index = caller.events.indexOfFirst { v->v.alertId == (event as AlertStateWS).id() }
                    if (index >= 0) {
                        val displayed = caller.events.get(index)
                        displayed.alertState = (event as AlertStateWS).toAlertState()
                        caller.adapter.setItems(caller.events)
                        Timber.i("update alert state: $displayed, $event")
                    }
                    else { Timber.i("unhandled alert state: $event") }
                }
            }
            else-> {//4
                // Any code other than 0 to 3 lands here, so the target must be a MainPresenter.
                val caller = (target as MainPresenter)
                val client = (o as Client)
                Timber.i("connection restored")
                caller.view?.restoreLastFragment()
            }
        }
    }



}
