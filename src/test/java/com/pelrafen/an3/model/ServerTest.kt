package com.pelrafen.an3.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ServerTest {

    @Test
    fun createLocalParsesUrlsWithAndWithoutScheme() {
        val plain = Server.createLocal(7, "10.0.0.5:8000")
        assertEquals("http://10.0.0.5:8000/", plain.url.toString())
        assertEquals(Server.Origin.LOCAL, plain.origin)
        assertEquals(7L, plain.id)

        val https = Server.createLocal(8, "https://host.example/#name=Office&x=1")
        assertEquals("https", https.url!!.scheme)
        assertEquals("Office", https.name)
        assertEquals("unknown", Server.createLocal(9, "http://h/#x=1").name)
    }

    @Test(expected = IllegalArgumentException::class)
    fun createLocalRefusesAnInvalidUrl() {
        Server.createLocal(1, "http://")
    }

    @Test
    fun createDemoMarksTheServerAsDemoAndNotCloud() {
        val demo = Server.createDemo("http://127.0.0.1:8085#name=Demo")
        assertEquals(Server.Origin.DEMO, demo.origin)
        assertEquals("Demo", demo.name)
        assertFalse(demo.isCloud)
    }

    @Test
    fun versionDecidesTheKindAndInvalidVersionsAreRefused() {
        Server.setServerNameAliases(arrayOf("VisionHub"), arrayOf("VisionHub+"))
        val server = Server.createLocal(1, "127.0.0.1")
        server.setVersion("AxxonOne/4.5.10.594")
        assertEquals(ServerKind.AxxonNext, server.kind)
        assertTrue(server.isVersionGreaterOrEqualTo("4.5.0.0"))
        server.setVersion("Intellect 4.11.3.3672")
        assertEquals(ServerKind.Intellect, server.kind)
        try {
            server.setVersion("Apache/2.4")
            throw AssertionError("an unknown version was accepted")
        } catch (expected: IllegalArgumentException) {
            assertEquals(ServerKind.Intellect, server.kind)
        }
    }
}
