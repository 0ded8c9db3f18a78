/*
 * Deferred call that cleans the handshake's peer certificate chain for the address host with the
 * pinner's chain cleaner, which it reaches through the internal-member suppression.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.security.cert.Certificate
import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake

internal class CleanCertificatesLambda(
    private val pinner: CertificatePinner,
    private val handshake: Handshake,
    private val address: Address
) : () -> List<Certificate> {
    override fun invoke(): List<Certificate> = pinner.certificateChainCleaner!!
        .clean(handshake.peerCertificates, address.url.host)
}
