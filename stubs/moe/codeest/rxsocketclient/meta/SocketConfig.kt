// Stand-in for RxSocketClient (moe.codeest.rxsocketclient): where and how to open the socket.
package moe.codeest.rxsocketclient.meta

class SocketConfig private constructor(val ip: String, val port: Int, val timeout: Int) {

    class Builder {
        private var ip: String? = null
        private var port = 0
        private var timeout = 0

        fun setIp(ip: String) = apply { this.ip = ip }
        fun setPort(port: Int) = apply { this.port = port }
        fun setTimeout(timeout: Int) = apply { this.timeout = timeout }
        fun build() = SocketConfig(requireNotNull(ip) { "ip is required" }, port, timeout)
    }
}
