/*
 * One class serves two roles, chosen by what context is: a String query for filtering events, or a
 * ServersActivity for closing search. Calling the other role's method throws ClassCastException.
 */
package unnamed

import androidx.appcompat.widget.SearchView

import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.screens.servers.ServersActivity

import io.reactivex.rxjava3.functions.Predicate

import org.apache.commons.lang3.StringUtils

class ServerSearchFilter(private val context: Any) : Predicate<Any>, SearchView.OnCloseListener {
    override fun test(event: Any): Boolean {
        with(context as String) {
            // An empty query lets every event through; otherwise sourceId must match exactly, and
            // StringUtils.equals tolerates a null sourceId.
            return this.isEmpty() || StringUtils.equals((event as AlarmEvent).sourceId, this)
        }
    }

    override fun onClose(): Boolean {
        with(context as ServersActivity) {
            hideKeyboard()
            presenter.cancelSearchByName()
            // Returning true marks the close as handled, so SearchView skips its default clearing
            // and collapsing.
            return true
        }
    }

}
