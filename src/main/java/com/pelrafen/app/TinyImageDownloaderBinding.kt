/*
 * Wraps the App's current client in a TinyImageDownloader. If clientHolder has no client when the
 * binding runs, the !! throws a NullPointerException.
 */
package com.pelrafen.app

import com.pelrafen.an3.utils.TinyImageDownloader

import org.kodein.di.bindings.NoArgBindingKodein

class TinyImageDownloaderBinding(val app: App) : (NoArgBindingKodein<*>) -> TinyImageDownloader {
    override fun invoke(kodein: NoArgBindingKodein<*>): TinyImageDownloader {
        val client = app.clientHolder.client!!
        return TinyImageDownloader(client)
    }
}
