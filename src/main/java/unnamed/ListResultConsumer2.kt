/*
 * Rx Consumer dispatching on an integer type code. Code 0 logs a configuration loaded from the
 * network, 1 passes a domain list to the audit screen, and 2 stores and shows a persons list. Any
 * other code reports that media export failed to start, and target and value are cast to the types
 * each branch expects.
 */
package unnamed

import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.screens.audit.AuditPresenter
import com.pelrafen.an3.screens.persons_list.PersonsListPresenter
import com.pelrafen.an3.utils.media_export.MediaExport
import com.pelrafen.an3.utils.media_export.MediaExporter
import retrofit2.HttpException
import timber.log.Timber

/** Rx consumer whose handling of the emitted value is chosen by [type]. */
class ListResultConsumer2(private val target: Any, private val type: Int) : io.reactivex.rxjava3.functions.Consumer<Any> {
    override fun accept(t: Any) { when (type) {
        0 -> {
            target as IntellectClient.ConfigurationImpl
            val list = t as List<*>
            target.client.logger.info("configuration loaded from NETWORK")
            return
        }
        1 -> {
            target as AuditPresenter
            val server = t as List<String>
            target.view?.setDomains(server)
            // first() throws NoSuchElementException on an empty list, so the domain list needs at
            // least one entry before the filter is set and refresh runs.
            target.filterDomain = server.first()
            target.refresh()
            return
        }
        2 -> {
            target as PersonsListPresenter
            val items = t as List<Person>
            Timber.i("loaded persons list: " + items.size + " items")
            target.db.putPersons(items)
            target.view?.showItems(items)
            return
        }
        else -> {
            target as MediaExporter
            val e = t as Throwable
            Timber.e(e, "export failed at beginning")
            // Only an HTTP 403 maps to the no-permission reason; every other error, including
            // other HTTP codes, maps to can't-start.
            if (e is HttpException && e.code() == 403) target.listener.onFailed(MediaExport.ErrorReason.ERROR_NO_PERMISSION)
            else target.listener.onFailed(MediaExport.ErrorReason.ERROR_CANT_START)
            return
        }
    } }
}
