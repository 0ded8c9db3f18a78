/*
 * Lists the peer certificates from a connection's TLS handshake as X509Certificate values.
 */
package unnamed

import java.security.cert.X509Certificate

import okhttp3.internal.connection.RealConnection

class HandshakePeerCertificatesLambda(private val connection: RealConnection) : () -> List<X509Certificate> {
    override fun invoke(): List<X509Certificate> {
        // Throws if the connection has no handshake yet.
        val handshake = connection.handshake()!!
        val iterable = handshake.peerCertificates
        // Fails with ClassCastException on any non-X.509 certificate.
        return iterable.map { it as X509Certificate }
    }
}
