// Stand-in for rxjava-websocket-client (kr.jadekim.rxjava.websocket): parses an incoming text
// frame with Gson and names the channel it belongs to.
package kr.jadekim.rxjava.websocket.inbound

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser

abstract class GsonInboundParser(val gson: Gson) {

    abstract fun getChannelName(jsonElement: JsonElement): String?

    /** The channel of a frame; a frame that is not JSON belongs to no named channel. */
    fun channelOf(text: String): String? =
        runCatching { getChannelName(JsonParser.parseString(text)) }.getOrNull()
}
