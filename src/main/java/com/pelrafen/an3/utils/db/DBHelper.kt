/*
 * Opens the SQLite file configurations.db at schema version 19 and maps the model classes to
 * tables through one Cupboard instance. It also installs that instance as the process-wide
 * CupboardFactory instance, which Db later fetches. Cupboard creates and upgrades the tables;
 * onUpgrade adds fixed server renames.
 */
package com.pelrafen.an3.utils.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.pelrafen.an3.model.DewarpState
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.ServerSetting
import com.pelrafen.an3.model.WidgetData
import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.model.intellect.PersonDetail
import com.pelrafen.an3.model.push.PushEvent

import nl.qbusict.cupboard.Cupboard
import nl.qbusict.cupboard.CupboardBuilder
import nl.qbusict.cupboard.CupboardFactory

internal class DBHelper(context: Context) : SQLiteOpenHelper(context, "configurations.db", null, 19) {

    val cupboard: Cupboard = CupboardBuilder().useAnnotations().build()

    /**
     * Every entity must be registered before setCupboard publishes the instance. onCreate,
     * onUpgrade and Db all rely on this registry to know which tables exist.
     */
    init {
        cupboard.register(Server::class.java)
        cupboard.register(DewarpState::class.java)
        cupboard.register(ServerSetting::class.java)
        cupboard.register(PushEvent::class.java)
        cupboard.register(WidgetData::class.java)
        cupboard.register(Person::class.java)
        cupboard.register(PersonDetail::class.java)
        CupboardFactory.setCupboard(cupboard)
    }

    override fun onCreate(db: SQLiteDatabase) {
        cupboard.withDatabase(db).createTables()
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        cupboard.withDatabase(db).upgradeTables()
        // Switches on the target version only, so each rename runs just on the step that ends at
        // 13 or 15. A step to any other newVersion, such as 19, runs only upgradeTables.
        when(newVersion){
            13->{
                db.update("Server", ContentValues().apply {
                    put("name", "Primary demo")
                }, "name = ?", arrayOf("Next_demo"))
                db.update("Server", ContentValues().apply {
                    put("name", "Intellect demo")
                }, "name = ?", arrayOf("Intellect_demo"))
            }
            // Recapitalises the names set at 13: a row renamed from "Next_demo" to "Primary demo"
            // on the step to 13 becomes "Primary Demo" here.
            15->{
                db.update("Server", ContentValues().apply {
                    put("name", "Primary Demo")
                }, "name = ?", arrayOf("Primary demo"))
                db.update("Server", ContentValues().apply {
                    put("name", "Intellect Demo")
                }, "name = ?", arrayOf("Intellect demo"))
            }
        }
    }
}
