package unnamed

import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.screens.events.EventsPresenter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

/**
 * On each poll tick, asks for the events that came after the newest one shown (at most 100, newest
 * first).
 */
class UpdatesChecker(
    private val dataSource: EventsPresenter.EventsDataSource,
    private val latestUpdate: Long
) : Function<Long, Single<List<AlarmEvent>>> {
    override fun apply(tick: Long): Single<List<AlarmEvent>> =
        dataSource.getEventsSource(CameraFilter.now(), latestUpdate + 1, 0, 100)
}
