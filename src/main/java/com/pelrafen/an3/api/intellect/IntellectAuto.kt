/*
 * Turns licence-plate recognition XML into AutoEvent objects and exposes them as a stream. One
 * socket client and one XML parser are built per instance. events() hands this instance, a fresh
 * text buffer and the CAR_PLATE start and end tags to CarPlateSource. parseEvent reads the
 * attributes and the embedded image of one CAR_PLATE element.
 */
package com.pelrafen.an3.api.intellect

import com.pelrafen.an3.api.util.Base64
import com.pelrafen.an3.model.AutoEvent
import com.pelrafen.an3.model.intellect.Entity

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable

import java.io.StringReader

import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory

import moe.codeest.rxsocketclient.RxSocketClient
import moe.codeest.rxsocketclient.SocketClient
import moe.codeest.rxsocketclient.meta.SocketConfig

import okhttp3.HttpUrl

import org.xml.sax.InputSource

import unnamed.CarPlateSource

class IntellectAuto(
    httpUrl: HttpUrl,
    val entities: List<Entity>,
) {

    /**
     * Only the host is taken from the URL; the port and timeout are fixed here, so any port in the
     * URL is ignored.
     */
    val socketClient: SocketClient = RxSocketClient.create(
        SocketConfig.Builder()
            .setIp(httpUrl.host)
            .setPort(35555)
            .setTimeout(30_000)
            .build()
    )

    val documentBuilder: DocumentBuilder = DocumentBuilderFactory.newInstance()
        .apply {
            // The XML comes from a raw socket: refuse DTDs so it cannot pull in external entities
            runCatching { setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }
            // Entity expansion is switched off on its own line, so it still applies if the parser
            // rejects the feature above, since runCatching discards that failure.
            isExpandEntityReferences = false
        }
        .newDocumentBuilder()

    fun parseEvent(xml: String): AutoEvent {
        val doc = documentBuilder.parse(InputSource(StringReader(xml)))
        // Merging adjacent text nodes makes the root's first child hold the whole Base64 payload
        // rather than only its first fragment.
        doc.documentElement.normalize()
        val rootElement = doc.documentElement
        val attr = rootElement.attributes
        val event = AutoEvent()
        // Every attribute is required: when one is missing, getNamedItem returns null and reading
        // nodeValue throws. confidence must also be a whole number, or toInt throws.
        event.cameraId = attr.getNamedItem("cam-id").nodeValue
        event.confidence = attr.getNamedItem("confidence").nodeValue.toInt()
        event.time = attr.getNamedItem("time").nodeValue
        event.direction = attr.getNamedItem("direction").nodeValue
        event.plate = attr.getNamedItem("plate").nodeValue
        event.plate_mask = attr.getNamedItem("plate_mask").nodeValue
        event.version = attr.getNamedItem("version").nodeValue

        event.imageBytes = Base64.decode(rootElement.firstChild.nodeValue.trim(), 0)
        return event
    }

    /**
     * Each call builds a new source with its own empty buffer. BUFFER keeps every emitted event
     * queued, with no limit, until the subscriber requests it.
     */
    fun events(): Flowable<AutoEvent> =
        Flowable.create(
            CarPlateSource(
                this,
                buffer = StringBuilder(),
                startTag = "<CAR_PLATE",
                endTag = "</CAR_PLATE>"
            ),
            BackpressureStrategy.BUFFER
        )
}
