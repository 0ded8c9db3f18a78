/*
 * Serves the same one-pixel, single-colour tile for every request, PNG-encoding it once at
 * construction.
 */
package com.pelrafen.an3.screens.maps

import android.graphics.Bitmap
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.ByteArrayOutputStream

class ColorTileProvider(color: Int) : TileProvider {

    private val pngBytes: ByteArray

    init {
        // The colour int is read as ARGB for the 1x1 bitmap.
        val bitmap = Bitmap.createBitmap(intArrayOf(color), 1, 1, Bitmap.Config.ARGB_8888)
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        pngBytes = stream.toByteArray()
    }

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        // x, y and zoom are ignored.
        return Tile(1, 1, pngBytes)
    }
}
