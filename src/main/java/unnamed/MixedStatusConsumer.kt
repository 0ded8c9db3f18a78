/*
 * Rx Consumer that picks its handler from an integer type code and casts target and value per
 * branch. Its branches set a group's camera count, show cloud about info, and stop the server-list
 * waiter on failure. They also record a started search id, or, for any code above 3, move the
 * timeline to the start of a previous interval.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextGroups
import com.pelrafen.an3.api.util.MapUtils
import com.pelrafen.an3.model.Group
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.model.axxonnext.cloud.AboutResponse
import com.pelrafen.an3.screens.cloud_login.CloudPresenter
import com.pelrafen.an3.screens.servers.ServersPresenter
import com.pelrafen.an3.utils.archive_search.SearcherFace
import com.pelrafen.an3.views.timeline.TimelinePresenter
import timber.log.Timber
import java.util.Collections

/** Rx consumer whose handling of the emitted value is chosen by [type]. */
class MixedStatusConsumer(private val target: Any, private val type: Int) : io.reactivex.rxjava3.functions.Consumer<Any> {
    override fun accept(t: Any) { when (type) {
        0 -> {
            target as AxxonNextGroups
            val group = t as Group
            // A group missing from the map counts as zero cameras, because the empty-set default
            // has size 0.
            group.setCamerasCount(MapUtils.getOrDefault(target.groupToCamerasMap, group.id(), Collections.emptySet<String>()).size)
            return
        }
        1 -> {
            target as CloudPresenter
            val about = t as AboutResponse.ResultObject
            Timber.i("about received: $about")
            target.view?.showAboutInfo(about)
            return
        }
        2 -> {
            target as ServersPresenter
            val e = t as Throwable
            Timber.e("load cloud servers failed (" + e.message + ")")
            target.view?.cancelWaiter()
            return
        }
        3 -> {
            target as SearcherFace
            val searchId = t as String
            // The id is stored before logging, so the log line reads it back from the searcher.
            target.searchId = searchId
            Timber.i("${target.getSearchType().name} search started for host=${target.host}, searchId=${target.searchId}")
            return
        }
        else -> {
            target as TimelinePresenter
            val prevInterval = t as TimeInterval
            Timber.i("feix loaded prev interval: $prevInterval")
            // Only the interval's begin is used, and the timeline jumps to that time.
            target.clickToTime(prevInterval.begin)
            return
        }
    } }
}
