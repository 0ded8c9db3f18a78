/*
 * Disconnects the owner's socket client when it runs as an Rx Action.
 */
package unnamed

import com.pelrafen.an3.api.intellect.IntellectAuto
import io.reactivex.functions.Action

class DisconnectAction (val owner: IntellectAuto) : Action {
    override fun run() {
        owner.socketClient.disconnect()
    }
}
