// Stand-in for rxjava-websocket-client (kr.jadekim.rxjava.websocket): turns an outgoing message
// into the text frame sent on the socket.
package kr.jadekim.rxjava.websocket.outbound

interface MessageSerializer {
    fun serialize(message: Any): String
}
