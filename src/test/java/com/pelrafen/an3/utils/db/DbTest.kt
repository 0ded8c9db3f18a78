package com.pelrafen.an3.utils.db

import android.app.Application
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.push.PushEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class DbTest {
    private val db = Db.create(RuntimeEnvironment.getApplication())

    @After
    fun close() = db.close()

    private fun localIds() = db.getServers().filter { it.origin == Server.Origin.LOCAL }.map { it.id }.sorted()

    @Test
    fun localServersAreNumberedStoredReadAndDeleted() {
        val first = db.putServer(Server.createLocal(-1, "http://127.0.0.1:8085#name=One"))
        val second = db.putServer(Server.createLocal(-1, "127.0.0.1:8086"))
        assertEquals(1L, first)
        assertEquals(2L, second)
        assertEquals("One", db.getServerById(first).name)
        // the parsed url is not stored: an address without a scheme is read as http again
        assertEquals("http://127.0.0.1:8086/", db.getServerById(second).url.toString())
        assertEquals(listOf(1L, 2L), localIds())

        db.deleteServer(first)
        db.deleteServer(99)
        assertEquals(listOf(2L), localIds())
    }

    @Test
    fun aStoredDemoServerIsUpdatedInPlaceWithItsOnlineState() {
        val demo = Server.createDemo("http://127.0.0.1:8085#name=Demo")
        demo.setVersion("AxxonOne/4.5.10.594")
        db.putServer(demo)
        val update = Server.createDemo("http://127.0.0.1:8085#name=Demo")
        update.setVersion("AxxonOne/4.6.0.1")
        update.online = Server.OnlineState.ONLINE
        db.putServer(update)
        val stored = db.getServerById(demo.id)
        assertEquals(1, db.getServers().count { it.id == demo.id })
        assertEquals("Demo", stored.name)
        assertEquals(Server.OnlineState.ONLINE, stored.online)
        assertEquals(update.version, stored.version)
    }

    @Test
    fun pushEventsAreStoredAndRemoved() {
        val event = PushEvent("m1", mapOf("alertId" to "a1", "cameraName" to "Gate", "cameraId" to "hosts/S/1"))
        db.addEvent(event)
        val stored = db.getEvents().single()
        assertEquals("Gate", stored.cameraName)
        assertEquals("S/1", stored.cameraId)
        db.removeEvent(stored)
        assertTrue(db.getEvents().isEmpty())
    }
}
