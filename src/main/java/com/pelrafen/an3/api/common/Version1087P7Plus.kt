package com.pelrafen.an3.api.common

import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.ServerKind

/**
 * The version gate of a connection: a server is supported when its version string names a known
 * product (see Server.parseServerKind) and its version number is 1.0.8.7 or later.
 */
object Version1087P7Plus {
    private val minimum = listOf(1, 0, 8, 7)

    @JvmStatic
    fun isSupport(version: String): Boolean {
        // A version string that parseServerKind rejects, or throws on, counts as unsupported
        // rather than as an error.
        val kind = runCatching { Server.parseServerKind(version) }.getOrDefault(ServerKind.Unknown)
        if (kind == ServerKind.Unknown) return false
        // the number is the last word, e.g. "AxxonNext 4.5.10.594"; a missing part counts as 0
        val parts = version.replace("/", " ").trim().split(" ").last().split(".")
            .map { it.toIntOrNull() ?: return false }
        for (i in 0 until maxOf(parts.size, minimum.size)) {
            val c = parts.getOrElse(i) { 0 }.compareTo(minimum.getOrElse(i) { 0 })
            if (c != 0) return c > 0
        }
        return true
    }
}
