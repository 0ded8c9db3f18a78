/*
 * Computes colours in HSV space. getColor picks one of thirteen palette resources by counter,
 * keeps its hue and replaces saturation and value. The other helpers read value, replace value, or
 * replace alpha.
 */
package com.pelrafen.an3.utils

import android.content.Context
import android.graphics.Color
import com.pelrafen.app.R
import kotlin.math.abs

object Colorify {

    private val colorResIds = arrayOf(
        R.color.red_500,
        R.color.purple_500,
        R.color.deep_purple_500,
        R.color.blue_500,
        R.color.cyan_500,
        R.color.green_500,
        R.color.light_green_500,
        R.color.lime_500,
        R.color.yellow_500,
        R.color.orange_500,
        R.color.deep_orange_500,
        R.color.brown_500,
        R.color.blue_grey_500
    )

    fun getColor(context: Context, counter: Int, saturation: Float, brithness: Float): Int {
        // abs after % keeps negative counters in range: -1 % 13 is -1, which maps to index 1.
        val i = abs(counter % colorResIds.size)
        val color = context.resources.getColor(colorResIds[i])
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv) // TODO: can be done just once for each initial color and shifted to saturation and brithness
        hsv[1] = saturation
        hsv[2] = brithness
        return Color.HSVToColor(hsv)
    }

    fun getV(color: Int): Float {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        return hsv[2]
    }

    fun correctColor(color: Int, brithness: Float): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] = brithness
        return Color.HSVToColor(hsv)
    }

    fun setA(color: Int, value: Float): Int {
        // value is expected in 0..1 and is truncated after scaling: 0.5 gives 127.
        return Color.argb((value * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))
    }

}
