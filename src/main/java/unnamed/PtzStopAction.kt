/*
 * Rx completion action that stops PTZ movement through the presenter.
 */
package unnamed

import com.pelrafen.an3.screens.onecam.ptz.PtzPresenter
import io.reactivex.rxjava3.functions.Action

class PtzStopAction(val presenter: PtzPresenter) : Action{
    override fun run() {
        presenter.stopMoving()
    }
}
