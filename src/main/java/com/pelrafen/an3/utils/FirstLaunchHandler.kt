/*
 * On the first launch only, stores one demo Server for each entry of the demo_servers resource
 * array and saves the cloud URL from resources into Prefs. Calling handle again does nothing once
 * the first-launch flag has been cleared.
 */
package com.pelrafen.an3.utils

import android.annotation.SuppressLint
import android.content.Context
import com.pelrafen.app.R
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.utils.db.IDb
import timber.log.Timber

class FirstLaunchHandler constructor(
    val db: IDb,
    private val context: Context,
    private val prefs: Prefs,
) {
    @SuppressLint("AuthLeak")
    fun handle() {
        if (prefs.isFirstLaunch) {
            Timber.i("FIRST LAUNCH. Save demo servers to DB")
            context.resources.getStringArray(R.array.demo_servers)
                .map { Server.createDemo(it) }
                .forEach {
                    db.putServer(it)
                }
            prefs.cloudUrl = context.getString(R.string.cloud_server_url)
            // The flag is cleared last, so if storing a server throws, the next launch repeats the
            // whole setup.
            prefs.isFirstLaunch = false
        }
    }
}
