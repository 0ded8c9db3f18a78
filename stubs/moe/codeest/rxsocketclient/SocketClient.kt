// Stand-in for RxSocketClient (moe.codeest.rxsocketclient): a TCP client on java.net.Socket whose
// connect() streams the bytes read, chunk by chunk, as RxJava 2 DataWrapper items.
package moe.codeest.rxsocketclient

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import moe.codeest.rxsocketclient.meta.DataWrapper
import moe.codeest.rxsocketclient.meta.SocketConfig
import java.net.InetSocketAddress
import java.net.Socket

class SocketClient(private val config: SocketConfig) {

    @Volatile
    private var socket: Socket? = null

    fun connect(): Observable<DataWrapper> = Observable.create<DataWrapper> { emitter ->
        val s = Socket()
        socket = s
        emitter.setCancellable { disconnect() }
        try {
            s.connect(InetSocketAddress(config.ip, config.port), config.timeout)
            val input = s.getInputStream()
            val buffer = ByteArray(8192)
            while (!emitter.isDisposed) {
                val n = input.read(buffer)
                if (n < 0) break
                emitter.onNext(DataWrapper(buffer.copyOf(n)))
            }
            emitter.onComplete()
        } catch (e: Exception) {
            if (!emitter.isDisposed) emitter.tryOnError(e)
        }
    }.subscribeOn(Schedulers.io())

    fun disconnect() {
        socket?.close()
        socket = null
    }
}
