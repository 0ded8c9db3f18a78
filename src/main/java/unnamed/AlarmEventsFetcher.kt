/*
 * Ignores the incoming Long and returns the updater's event source for a window ending
 * timeOffsetMs before CameraFilter.currentTime() and reaching three periodMs further back.
 */
package unnamed

import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.utils.periodic_updater.AlarmEventsUpdater
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

class AlarmEventsFetcher(@JvmField val updater: AlarmEventsUpdater) : Function<Long, SingleSource<List<AlarmEvent>>> {
    override fun apply(aLong: Long): SingleSource<List<AlarmEvent>> {
        // With periodMs 1000 and timeOffsetMs 500, the window runs from now−3500 to now−500.
        return updater.eventsSource.invoke(
                CameraFilter.currentTime() - updater.timeOffsetMs - updater.periodMs * 3,
                CameraFilter.currentTime() - updater.timeOffsetMs)
    }
}
