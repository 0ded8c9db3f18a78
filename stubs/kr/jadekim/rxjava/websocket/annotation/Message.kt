// Stand-in for rxjava-websocket-client (kr.jadekim.rxjava.websocket): marks the method whose
// argument is serialized and sent over the socket.
package kr.jadekim.rxjava.websocket.annotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Message
