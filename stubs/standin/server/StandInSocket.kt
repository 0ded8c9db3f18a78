// Stand-in for the video-management server's public port: the front of StandInServer. It reads
// the head of each connection's first request; a WebSocket upgrade to /events (AxxonNext's event
// socket) it answers itself, everything else it pipes byte for byte to the JDK HttpServer behind
// it on an internal loopback port (that server can't upgrade a connection). On the socket the
// app subscribes to camera states ({"include": [ids], "exclude": [ids]}) and is answered with
// the state of each camera it names ({"objects": [{"type", "name", "state"}]}), computed from
// the cameras of the world (field "state", "signal_restored" if not given). A connection that
// opens with a TLS handshake (the cloud's domains are reached over https) is piped to a TLS
// listener on another loopback port, whose plain side is served as above; its key pair is made
// by the JDK's keytool for the JVM's first such connection.
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.PushbackInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.security.KeyStore
import java.security.MessageDigest
import java.util.Base64
import java.util.Collections
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class StandInSocket(port: Int, private val server: StandInServer, private val backendPort: () -> Int) : AutoCloseable {

    private val listener = ServerSocket().apply {
        reuseAddress = true
        bind(InetSocketAddress(InetAddress.getLoopbackAddress(), port))
    }
    private val pool = Executors.newCachedThreadPool()
    private val open = Collections.synchronizedSet(HashSet<Socket>())
    private val secure = lazy {
        tls.serverSocketFactory.createServerSocket(0, 50, InetAddress.getLoopbackAddress()).also { pool.execute { accept(it) } }
    }
    val port: Int get() = listener.localPort

    init {
        pool.execute { accept(listener) }
    }

    private fun accept(from: ServerSocket) {
        while (!from.isClosed) {
            val client = try { from.accept() } catch (closed: IOException) { break }
            open += client
            pool.execute { serve(client) }
        }
    }

    override fun close() {
        listener.close()
        if (secure.isInitialized()) secure.value.close()
        synchronized(open) { open.forEach { runCatching { it.close() } } }
        pool.shutdownNow()
    }

    private fun serve(client: Socket) {
        try {
            val input = PushbackInputStream(client.getInputStream())
            val first = input.read()
            if (first == 0x16) return pipe(client, input, byteArrayOf(0x16), secure.value.localPort)
            if (first >= 0) input.unread(first)
            val head = readHead(input) ?: return
            val lines = String(head, Charsets.ISO_8859_1).split("\r\n")
            val target = lines[0].split(' ').getOrElse(1) { "" }
            val path = target.substringBefore('?').trimEnd('/')
            val headers = lines.drop(1).filter { ':' in it }
                .associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
            if (headers["upgrade"].equals("websocket", ignoreCase = true) && path == "/events") events(client, input, headers, target.substringAfter('?', ""))
            else pipe(client, input, head)
        } catch (gone: IOException) {
        } finally {
            open -= client
            runCatching { client.close() }
        }
    }

    /** The request line and headers, up to and with the blank line; null if the client went away first. */
    private fun readHead(input: InputStream): ByteArray? {
        val head = ByteArrayOutputStream()
        var tail = 0
        while (tail != 0x0d0a0d0a) {
            val b = input.read()
            if (b < 0) return null
            head.write(b)
            tail = (tail shl 8) or b
        }
        return head.toByteArray()
    }

    private fun pipe(client: Socket, input: InputStream, head: ByteArray, to: Int = backendPort()) {
        Socket(InetAddress.getLoopbackAddress(), to).use { backend ->
            open += backend
            backend.getOutputStream().write(head)
            pool.execute {
                try { input.copyTo(backend.getOutputStream()); backend.shutdownOutput() } catch (gone: IOException) { runCatching { backend.close() } }
            }
            try { backend.getInputStream().copyTo(client.getOutputStream()) } finally { open -= backend }
        }
    }

    private fun events(client: Socket, input: InputStream, headers: Map<String, String>, query: String) {
        val out = client.getOutputStream()
        if (!server.credentialsMatch(headers["authorization"]) && !CloudRoutes.signedIn(query)) {
            out.write("HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"events\"\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
            return
        }
        // The Sec-WebSocket-Version header is never checked here, while under the WebSocket
        // standard a server refuses a version it does not understand with an HTTP error, such as
        // 426, naming the versions it does.
        val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
            .digest((headers["sec-websocket-key"] + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
        out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
        out.flush()
        val message = ByteArrayOutputStream()
        while (true) {
            val first = input.read()
            if (first < 0) return
            val second = input.read()
            var length = (second and 0x7f).toLong()
            if (length == 126L) length = readNumber(input, 2)
            else if (length == 127L) length = readNumber(input, 8)
            // Frames without a mask are accepted here, while under the WebSocket standard a server
            // closes the connection when a client frame comes unmasked.
            val mask = if (second and 0x80 != 0) input.readNBytes(4) else ByteArray(4)
            val payload = input.readNBytes(length.toInt())
            for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
            when (first and 0x0f) {
                0x8 -> return frame(out, 0x8, payload)
                0x9 -> frame(out, 0xa, payload)
                0x0, 0x1 -> {
                    message.write(payload)
                    if (first and 0x80 != 0) {
                        answer(message.toString(Charsets.UTF_8))?.let { frame(out, 0x1, it.toByteArray(Charsets.UTF_8)) }
                        message.reset()
                    }
                }
            }
        }
    }

    private fun readNumber(input: InputStream, bytes: Int): Long =
        input.readNBytes(bytes).fold(0L) { n, b -> (n shl 8) or (b.toLong() and 0xff) }

    /** A server frame: final, unmasked. */
    @Synchronized
    private fun frame(out: OutputStream, opcode: Int, payload: ByteArray) {
        out.write(0x80 or opcode)
        when {
            payload.size < 126 -> out.write(payload.size)
            payload.size < 65536 -> { out.write(126); out.write(payload.size shr 8); out.write(payload.size and 0xff) }
            else -> { out.write(127); for (shift in 56 downTo 0 step 8) out.write(((payload.size.toLong() shr shift) and 0xff).toInt()) }
        }
        out.write(payload)
        out.flush()
    }

    /** A camera-state subscription is answered with the states of the cameras it includes. */
    private fun answer(text: String): String? {
        val request = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return null
        val include = request.getAsJsonArray("include") ?: return null
        val exclude = request.getAsJsonArray("exclude")?.map { it.asString }.orEmpty()
        val objects = JsonArray()
        include.map { it.asString }.filter { it !in exclude }.forEach { id ->
            val camera = server.cameraIndex(id).takeIf { it >= 0 }?.let { server.cameras()[it] } ?: return@forEach
            objects.add(JsonObject().apply {
                addProperty("type", "devicestatechanged")
                addProperty("name", id)
                addProperty("state", camera.get("state")?.asString ?: "signal_restored")
            })
        }
        return JsonObject().apply { add("objects", objects) }.toString()
    }

    companion object {
        private val tls: SSLContext by lazy {
            val dir = Files.createTempDirectory("standin")
            val store = dir.resolve("key.p12").toFile()
            val pass = "standin".toCharArray()
            ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-keyalg", "RSA",
                "-dname", "CN=127.0.0.1", "-validity", "2", "-keystore", store.path, "-storepass", String(pass)).start().waitFor()
            val keys = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, pass) } }
            dir.toFile().deleteRecursively()
            SSLContext.getInstance("TLS").apply {
                init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, pass) }.keyManagers, null, null)
            }
        }
    }
}
