package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.AlarmEvent

import io.reactivex.rxjava3.core.Single

class EventLoader(private val client: Client) : (Long, Long) -> Single<List<AlarmEvent>> {
	/**
	 * The end comes first in this signature, but both calls below receive start before end.
	 */
	override fun invoke(endHours: Long, startHours: Long): Single<List<AlarmEvent>> {
		// Without an alerts source, an empty list stands in, so the merge always has two sources.
		val alertsRequest = if(client.alerts().isPresent){
			client.alerts().get().alerts("", startHours, endHours, 0, 1000)
		} else {
			Single.just(emptyList<AlarmEvent>())
		}
		// Merge emits the two lists as they complete; flattening and toList give one combined
		// list, whose order follows completion order.
		return Single.merge(client.events().detectors("", "", startHours, endHours, 0, 1000), alertsRequest)
			.flatMapIterable { it }
			.toList()
	}
}
