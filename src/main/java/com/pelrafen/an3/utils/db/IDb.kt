/*
 * Declares the storage operations for servers, server settings, push events, widgets and persons;
 * Db is the SQLite-backed implementation.
 */
package com.pelrafen.an3.utils.db

import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.ServerSetting
import com.pelrafen.an3.model.WidgetData
import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.model.intellect.PersonDetail
import com.pelrafen.an3.model.push.PushEvent

interface IDb {
    fun getServers(): List<Server>
    fun deleteServer(id: Long)
    /**
     * In Db this throws when the id is unknown instead of returning null.
     */
    fun getServerById(id: Long): Server
    fun putServer(server: Server): Long
    /**
     * Returns true when the stored cloud servers changed.
     */
    fun putCloudServers(newServers: List<Server>): Boolean
    fun addEvent(event: PushEvent)
    fun removeEvent(event: PushEvent)
    fun getEvents(): List<PushEvent>
    /**
     * Never null: Db returns a new unsaved object when the id is absent, and getServerSetting does
     * the same.
     */
    fun getWidget(widgetId: Int): WidgetData
    fun removeWidget(widgetId: Int)
    fun putWidget(widgetData: WidgetData)
    fun getServerSetting(serverId: Long): ServerSetting
    fun putServerSetting(setting: ServerSetting)
    fun getPersons(): List<Person>
    fun getPersonDetailById(strId: String): PersonDetail?
    fun getPersonById(strId: String): Person?
    fun putPersons(persons: List<Person>)
    fun putPersonDetails(personDetails: List<PersonDetail>)
    fun dropPersons()
    fun close()
}
