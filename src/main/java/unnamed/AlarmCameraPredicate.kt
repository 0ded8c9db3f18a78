package unnamed

import com.pelrafen.an3.api.util.StringUtils
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.axxonnext.AxxonNextAlarmEvent
import io.reactivex.rxjava3.functions.Predicate

/** The camera an alarm was raised in: its id is the alarm's zone without the host part. */
class AlarmCameraPredicate(private val alarmEvent: AxxonNextAlarmEvent) : Predicate<Camera> {
    /**
     * Only the zone is trimmed of its host part; the camera id is compared as it is.
     */
    override fun test(camera: Camera): Boolean = camera.id == StringUtils.trimHosts(alarmEvent.zone)
}
