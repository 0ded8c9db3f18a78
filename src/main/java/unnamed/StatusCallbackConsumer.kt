/*
 * An Rx consumer whose kind selects its role. Kind 0 logs a telemetry session error and passes its
 * localized message to the string callback held in who. Any other kind merges received camera
 * states into the StatusPresenter's map, logs each entry, and shows the online count against the
 * total.
 */
package unnamed

import com.pelrafen.an3.model.axxonnext.CameraState
import com.pelrafen.an3.screens.status.StatusContract
import com.pelrafen.an3.screens.status.StatusPresenter
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class StatusCallbackConsumer(val who: Any, val kind: Int) : Consumer<Any> {
	override fun accept(it: Any) {
		when (this.kind) {
			0 -> {
				val action = who as (String) -> Unit
				val throwable = it as Throwable
				Timber.e(throwable, "error get telemetry session")
				action(throwable.localizedMessage)
			}
			else -> {
				val cameraStates = it as MutableMap<String, CameraState.State>
				Timber.d("feix received camera states: %d", cameraStates.size)
				(who as StatusPresenter).cameraStates.putAll(cameraStates)
				for (entry in (who as StatusPresenter).cameraStates.entries) {
					val cam = entry.key
					val state: CameraState.State? = entry.value as CameraState.State?
					Timber.d("feix \t\tcamera %s state is %s", cam, state!!.name)
				}
				val itemsCount: Int = (who as StatusPresenter).cameraStates.size
				val allStates: MutableCollection<CameraState.State> =
					(who as StatusPresenter).cameraStates.values
				val onlineStates: MutableCollection<Any?> = ArrayList<Any?>()
				for (element in allStates) {
					// For example, three cameras with two Online results in showCameraStates(2,
					// 3).
					if ((element as CameraState.State) === CameraState.State.Online) {
						onlineStates.add(element)
					}
				}
				val onlineCount: Int = onlineStates.size
				val view: StatusContract.View? = (who as StatusPresenter).view
				if (view != null) {
					view.showCameraStates(onlineCount, itemsCount)
				}
			}
		}
	}
}
