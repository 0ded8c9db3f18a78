/*
 * Implements IDb over one writable SQLite connection, reading and writing model objects through
 * Cupboard. Most lookups load a whole table and filter it in memory. putServer assigns ids to new
 * local servers and merges demo servers, and putCloudServers reconciles stored cloud servers with
 * a fresh list. Every call shares the one connection, which close ends.
 */
package com.pelrafen.an3.utils.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.annimon.stream.Stream
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.ServerSetting
import com.pelrafen.an3.model.WidgetData
import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.model.intellect.PersonDetail
import com.pelrafen.an3.model.push.PushEvent

import java.util.logging.Logger

import nl.qbusict.cupboard.CupboardFactory
import nl.qbusict.cupboard.DatabaseCompartment

import timber.log.Timber

class Db(context: Context) : IDb {

    /**
     * Constructing DBHelper runs its init, which registers the entities and installs the shared
     * Cupboard. Opening the writable database runs onCreate or onUpgrade as needed.
     */
    private val database: SQLiteDatabase = DBHelper(context).writableDatabase

    /**
     * Must stay declared after database: property initializers run in order, so getInstance here
     * returns the Cupboard that DBHelper just installed.
     */
    private var compartment: DatabaseCompartment = CupboardFactory.getInstance().withDatabase(database)

    private val logger = Logger.getLogger(Db::class.java.name)

    companion object {
        fun create(context: Context) : IDb {
            return Db(context)
        }
    }

    override fun getServers(): MutableList<Server> {
        compartment.query(Server::class.java).get()
        val servers = ArrayList<Server>()
        // use closes the cursor even if iteration throws; each row is converted to a Server as it
        // is read.
        compartment.query(Server::class.java).cursor.use{
            for (server in CupboardFactory.getInstance().withCursor(it).iterate(Server::class.java)) {
                servers.add(server)
            }
        }
        return servers
    }

    /**
     * Loads every row of the table for c; callers then filter the result in memory.
     */
    private fun <T> queryAll(c: Class<T>): List<T> {
        compartment.query(c).get()
        compartment.query(c).cursor.use{
            return CupboardFactory.getInstance().withCursor(it).list(c)
        }
    }

    override fun deleteServer(id: Long) {
        // A missing id is only logged, while a stored row whose origin is UNKNOWN throws
        // IllegalArgumentException and is kept.
        val existing = compartment.get(Server::class.java, id)
        if (existing != null) {
            when (existing.origin) {
                Server.Origin.LOCAL, Server.Origin.CLOUD, Server.Origin.DEMO -> compartment.delete(Server::class.java, id)
                Server.Origin.UNKNOWN -> throw IllegalArgumentException()
            }
        } else {
            logger.severe("attempt to delete unknown server")
        }
    }

    /**
     * The !! throws NullPointerException when no server has this id.
     */
    override fun getServerById(id: Long) = compartment.get(Server::class.java, id)!!

    override fun putServer(server: Server): Long {
        // Returns the id that compartment.put reports for the written row; UNKNOWN throws before
        // anything is written.
        return when (server.origin) {
            Server.Origin.LOCAL -> {
                // A local server that already carries an id is written as is. For a new one, local
                // ids 1 and 4 give 5.
                if (server.id == Server.INVALID_ID) {
                    // next local id: highest local id + 1, or 1 when there is none
                    server.id = Stream.of(getServers())
                        .filter { it.origin == Server.Origin.LOCAL }
                        .max { first, second -> first.id.compareTo(second.id) }
                        .map { it.id + 1 }
                        .orElse(1L)!!
                }
                compartment.put(server)
            }
            Server.Origin.CLOUD -> compartment.put(server)
            Server.Origin.DEMO -> {
                // For a demo server already stored under this id, only version and online come
                // from the incoming object. The stored name and other fields, such as those
                // renamed in DBHelper.onUpgrade, are kept.
                val existingOne = compartment.get(Server::class.java, server.id)
                if (existingOne == null) {
                    compartment.put(server)
                } else {
                    existingOne.version = server.version
                    existingOne.online = server.online
                    compartment.put(existingOne)
                }
            }
            Server.Origin.UNKNOWN -> throw IllegalArgumentException()
        }
    }

    override fun addEvent(event: PushEvent) {
        compartment.put(event)
    }

    override fun removeEvent(event: PushEvent) {
        compartment.delete(event)
    }

    override fun getEvents(): MutableList<PushEvent> {
        return queryAll(PushEvent::class.java) as MutableList<PushEvent>
    }

    override fun getWidget(widgetId: Int): WidgetData {
        // When no row matches, a fresh WidgetData is returned without being stored, so it persists
        // only after putWidget.
        return queryAll(WidgetData::class.java).firstOrNull { it._id == widgetId }?: WidgetData()
    }

    override fun removeWidget(widgetId: Int) {
        compartment.delete(WidgetData::class.java, widgetId.toLong())
    }

    override fun putWidget(widgetData: WidgetData) {
        compartment.put(widgetData)
    }

    override fun getServerSetting(serverId: Long): ServerSetting {
        // A missing setting yields ServerSetting(serverId), which stays unsaved until
        // putServerSetting.
        return queryAll(ServerSetting::class.java).firstOrNull { it._id == serverId } ?: ServerSetting(serverId)
    }

    override fun putServerSetting(setting: ServerSetting) {
        compartment.put(setting)
    }

    override fun putCloudServers(newServers: List<Server>) : Boolean {
        // Becomes true if any stored cloud server is deleted or any incoming one is written.
        var needNotify = false
        val cloudServers = getServers().filter { it.origin == Server.Origin.CLOUD }
        // First pass: stored cloud servers whose id is absent from newServers are deleted.
        cloudServers.forEach {
            if (!newServers.any { s -> s.id == it.id }){
                Timber.d("delete excess cloud server ${it.name}" )
                deleteServer(it.id)
                needNotify = true
            }
        }
        // Second pass checks against the list read before deletion. An incoming server is written
        // unless a stored cloud server matches it on id, online and url, so a change in other
        // fields alone is not written. Example: stored ids 1 and 2, incoming 2 with a new url plus
        // 3, deletes 1, writes 2 and 3, and returns true.
        newServers.forEach { server ->
            if (!cloudServers.any { it.id == server.id && it.online == server.online && it.url == server.url }){
                Timber.d("add new cloud server ${server.name}" )
                compartment.put(server)
                needNotify = true
            }
        }
        return needNotify
    }

    override fun getPersons(): MutableList<Person> {
        return queryAll(Person::class.java) as MutableList<Person>
    }

    override fun getPersonDetailById(strId: String): PersonDetail? {
        // Matches on a case-insensitive substring of guid, so a short strId can match several
        // rows; the first is returned.
        return queryAll(PersonDetail::class.java).filter { it.guid.contains(strId, true) }.getOrNull(0)
    }

    override fun getPersonById(strId: String): Person? {
        // Unlike getPersonDetailById, the whole strId must equal the stored one, ignoring case.
        return getPersons().firstOrNull { it.strId.equals(strId, true) }
    }

    override fun putPersons(persons: List<Person>) {
        compartment.put(persons)
    }

    override fun putPersonDetails(personDetails: List<PersonDetail>) {
        compartment.put(personDetails)
    }

    override fun dropPersons() {
        // A null selection deletes every row, emptying both person tables.
        compartment.delete(Person::class.java, null)
        compartment.delete(PersonDetail::class.java, null)
    }

    override fun close() {
        // Closes the connection that compartment uses, so later calls on this Db would run against
        // a closed database.
        database.close()
    }
}
