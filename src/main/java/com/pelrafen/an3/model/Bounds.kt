/*
 * Rectangle edges, with a check that all four are positive and a zoom that builds a square around
 * the centre.
 */
package com.pelrafen.an3.model

import com.google.gson.annotations.Expose
import kotlin.jvm.JvmField
import kotlin.math.max

class Bounds {
    @Expose
    @JvmField
    var left = 0F

    @Expose
    @JvmField
    var right = 0F

    @Expose
    @JvmField
    var top = 0F

    @Expose
    @JvmField
    var bottom = 0F

    fun validate(): Boolean {
        return bottom > 0 && left > 0 && right > 0 && top > 0
    }

    /**
     * The half-side is the larger half-extent times zoom, clamped to 0..1. For example, 0.4–0.6 by
     * 0.45–0.55 at zoom 2 gives 0.3–0.7 both ways.
     */
    fun zoomedBy(zoom: Float): Bounds {
        val cx = left + (right - left) / 2
        val cy = top + (bottom - top) / 2

        val size = (max((right - left), (bottom - top)) / 2) * zoom

        return Bounds().apply {
            left = (cx - size).coerceIn(0F, 1F)

            right = (cx + size).coerceIn(0F, 1F)

            top = (cy - size).coerceIn(0F, 1F)

            bottom = (cy + size).coerceIn(0F, 1F)
        }
    }
}
