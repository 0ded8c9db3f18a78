/*
 * Opens DBHelperOld's database for writing and builds a Cupboard compartment over it. getServers
 * reads every Server row through that compartment, and dropTables wipes four tables.
 */
package com.pelrafen.an3.utils.db.old

import android.content.Context
import nl.qbusict.cupboard.CupboardFactory
import nl.qbusict.cupboard.DatabaseCompartment

class DbOld(context: Context) {

    val database = DBHelperOld(context).writableDatabase
    /**
     * Depends on the line above running first: creating DBHelperOld installs the global Cupboard
     * that getInstance returns here.
     */
    var compartment: DatabaseCompartment = CupboardFactory.getInstance().withDatabase(database)

    companion object {
        fun create(context: Context): DbOld = DbOld(context)
    }

    fun close() {
        database.close()
    }

    fun dropTables() {
        // SQLiteOpenHelper treats version 0 as a new database, so the next open through the helper
        // runs onCreate again.
        database.version = 0
        database.execSQL(
            "drop table Server"
        )

        database.execSQL(
            "drop table DewarpState"
        )
        database.execSQL(
            "drop table EventWithTag"
        )
        database.execSQL(
            "drop table ServerSetting"
        )
    }

    fun getServers(): List<Server> {
        val query = compartment.query(Server::class.java).get()
        val cursor = compartment.query(Server::class.java).cursor
        // use closes the cursor even if iteration throws; with no rows the result is an empty
        // list.
        return cursor.use {
            val iterable = CupboardFactory.getInstance().withCursor(cursor).iterate(Server::class.java)

            val servers: MutableList<Server> = ArrayList()

            for (server in iterable) {
                servers.add(server)
            }
            servers
        }
    }
}
