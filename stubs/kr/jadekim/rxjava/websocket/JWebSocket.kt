// Stand-in for rxjava-websocket-client (kr.jadekim.rxjava.websocket): makes a proxy of an
// interface whose @Channel methods stream incoming text frames and whose @Message methods send
// their argument, over one OkHttp WebSocket per created proxy.
package kr.jadekim.rxjava.websocket

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import kr.jadekim.rxjava.websocket.annotation.Channel
import kr.jadekim.rxjava.websocket.annotation.Message
import kr.jadekim.rxjava.websocket.connection.okhttp.OkHttpConnectionFactory
import kr.jadekim.rxjava.websocket.inbound.GsonInboundParser
import kr.jadekim.rxjava.websocket.outbound.MessageSerializer
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.lang.reflect.Proxy

class JWebSocket private constructor(
    private val connectionFactory: OkHttpConnectionFactory,
    private val parser: GsonInboundParser?,
    private val serializer: MessageSerializer?,
    private val lazy: Boolean,
    private val errorPropagation: Boolean,
) {

    class Builder {
        private var connectionFactory: OkHttpConnectionFactory? = null
        private var parser: GsonInboundParser? = null
        private var serializer: MessageSerializer? = null
        private var lazy = false
        private var errorPropagation = false

        fun connectionFactory(factory: OkHttpConnectionFactory) = apply { connectionFactory = factory }
        fun parser(parser: GsonInboundParser) = apply { this.parser = parser }
        fun serializer(serializer: MessageSerializer) = apply { this.serializer = serializer }
        fun lazy(lazy: Boolean) = apply { this.lazy = lazy }
        fun errorPropagation(errorPropagation: Boolean) = apply { this.errorPropagation = errorPropagation }
        fun build() = JWebSocket(
            requireNotNull(connectionFactory) { "connectionFactory is required" },
            parser, serializer, lazy, errorPropagation
        )
    }

    fun <T> create(service: Class<T>, url: String): T {
        val connection = Connection(url)
        if (!lazy) connection.socket()
        val proxy = Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, args ->
            when {
                method.isAnnotationPresent(Channel::class.java) -> {
                    val name = method.getAnnotation(Channel::class.java)!!.value
                    connection.incoming
                        .doOnSubscribe { connection.socket() }
                        .filter { name.isEmpty() || parser?.channelOf(it) == name }
                }
                method.isAnnotationPresent(Message::class.java) -> Completable.fromAction {
                    val message = args!![0]
                    val text = if (message is String) message
                        else requireNotNull(serializer) { "no serializer" }.serialize(message)
                    if (!connection.socket().send(text)) throw IllegalStateException("socket closed")
                }
                method.declaringClass == Any::class.java -> method.invoke(connection, *(args ?: emptyArray()))
                else -> throw UnsupportedOperationException(method.name)
            }
        }
        @Suppress("UNCHECKED_CAST")
        return proxy as T
    }

    private inner class Connection(private val url: String) : WebSocketListener() {
        val incoming: PublishSubject<String> = PublishSubject.create()
        private var webSocket: WebSocket? = null

        @Synchronized
        fun socket(): WebSocket = webSocket ?: connectionFactory.connect(url, this).also { webSocket = it }

        override fun onMessage(webSocket: WebSocket, text: String) = incoming.onNext(text)

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            clear()
            incoming.onComplete()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            clear()
            if (errorPropagation) incoming.onError(t) else incoming.onComplete()
        }

        @Synchronized
        private fun clear() { webSocket = null }
    }
}
