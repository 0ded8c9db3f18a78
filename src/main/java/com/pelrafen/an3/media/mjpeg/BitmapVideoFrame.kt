/*
 * Mutable video frame: nullable bitmap, UTC time, integer-keyed subtitles.
 */
package com.pelrafen.an3.media.mjpeg

import android.graphics.Bitmap

class BitmapVideoFrame(var dateUtc: Long, var bitmap: Bitmap?) {
    var subtitles: Map<Int, String> = emptyMap()
}
