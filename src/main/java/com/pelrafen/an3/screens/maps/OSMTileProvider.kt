/*
 * Supplies 256×256 OpenStreetMap tiles, building each URL from zoom, x and y in that order and
 * logging it.
 */
package com.pelrafen.an3.screens.maps

import com.google.android.gms.maps.model.UrlTileProvider
import timber.log.Timber
import java.net.MalformedURLException
import java.net.URL

class OSMTileProvider : UrlTileProvider(256, 256) {

    override fun getTileUrl(x: Int, y: Int, z: Int): URL? {
        var url: URL? = null
        try {
            val s = String.format("http://a.tile.openstreetmap.fr/hot/%d/%d/%d.png", z, x, y)
            Timber.v(s)
            url = URL(s)
        } catch (ignored: MalformedURLException) { }
        return url
    }

    companion object
}
