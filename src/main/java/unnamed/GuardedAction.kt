/*
 * One class serves two separate callbacks, and each casts who to the type it needs. As a critical
 * section, it reschedules every active transport context loaded from the WorkInitializer's store.
 * As an Rx predicate, it passes only camera states that differ by reference from the presenter's
 * current state.
 */
package unnamed

import com.pelrafen.an3.model.axxonnext.CameraState
import com.pelrafen.an3.screens.onecam.CameraPresenter
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import io.reactivex.rxjava3.functions.Predicate

class GuardedAction(val who: Any) : SynchronizationGuard.CriticalSection<Any?>, Predicate<Any?> {

	override fun execute(): Any? {
		// Calling execute when who is not a WorkInitializer throws ClassCastException, and test
		// has the same rule for CameraPresenter.
		val dispatcher: WorkInitializer = who as WorkInitializer
		val contexts = dispatcher.store.loadActiveContexts()
		for (tc in contexts) {
			// Each context is handed to the scheduler with the same second argument, 1.
			dispatcher.scheduler.schedule(tc, 1)
		}
		return null
	}

	override fun test(t: Any?): Boolean {
		val presenter: CameraPresenter = who as CameraPresenter
		val state: CameraState.State = t as CameraState.State
		return presenter.cameraState !== state
	}
}
