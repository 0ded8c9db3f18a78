// Stand-in for rxjava-websocket-client (kr.jadekim.rxjava.websocket): opens the socket with
// OkHttp's WebSocket.
package kr.jadekim.rxjava.websocket.connection.okhttp

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class OkHttpConnectionFactory(private val client: OkHttpClient) {

    fun connect(url: String, listener: WebSocketListener): WebSocket =
        client.newWebSocket(Request.Builder().url(url).build(), listener)
}
