// Stand-in for RxSocketClient (moe.codeest.rxsocketclient): the entry point that makes a client.
package moe.codeest.rxsocketclient

import moe.codeest.rxsocketclient.meta.SocketConfig

object RxSocketClient {
    @JvmStatic
    fun create(config: SocketConfig): SocketClient = SocketClient(config)
}
