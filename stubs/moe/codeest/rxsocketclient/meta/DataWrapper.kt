// Stand-in for RxSocketClient (moe.codeest.rxsocketclient): one chunk of bytes read from the socket.
package moe.codeest.rxsocketclient.meta

class DataWrapper(val data: ByteArray)
