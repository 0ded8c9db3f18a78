/*
 * Opens the SQLite database "configurations.db" at schema version 9 and uses a Cupboard instance
 * that reads entity annotations to create or upgrade tables for the registered Server entity.
 * Constructing the helper also installs that Cupboard as the global instance, so later
 * CupboardFactory.getInstance() callers see the Server registration.
 */
package com.pelrafen.an3.utils.db.old

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import nl.qbusict.cupboard.Cupboard
import nl.qbusict.cupboard.CupboardBuilder
import nl.qbusict.cupboard.CupboardFactory

class DBHelperOld(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    var cupboard: Cupboard = CupboardBuilder().useAnnotations().build()

    override fun onCreate(db: SQLiteDatabase) {
        cupboard.withDatabase(db).createTables()

    }

    /**
     * Runs at construction, before SQLiteOpenHelper calls onCreate or onUpgrade on first open, so
     * the tables are built with Server already registered.
     */
    init {
        cupboard.register(Server::class.java)

        CupboardFactory.setCupboard(cupboard)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        cupboard.withDatabase(db).upgradeTables()
    }

    companion object {
        private const val DATABASE_NAME = "configurations.db"
        private const val DATABASE_VERSION = 9
    }

}
