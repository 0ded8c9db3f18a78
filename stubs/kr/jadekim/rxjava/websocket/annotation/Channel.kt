// Stand-in for rxjava-websocket-client (kr.jadekim.rxjava.websocket): marks the method that
// returns the stream of incoming messages of a channel (an empty name takes every message).
package kr.jadekim.rxjava.websocket.annotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Channel(val value: String = "")
