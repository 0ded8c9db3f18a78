/*
 * Steps through a fixed ladder of signed playback speeds by keeping an index into the parallel
 * speedValues and speedLabels arrays. Each new instance starts at the entry for 1, which is index
 * 6, and inc and dec stop at the ends instead of wrapping.
 */
package com.pelrafen.an3.views.timeline

class PlayingSpeed {
    var currentIndex: Int

    init {
        currentIndex = defaultIndex
    }

    fun inc() {
        // The bound comes from speedLabels while speed reads speedValues, so both arrays must keep
        // the same length. From index 6, three dec calls reach index 3: speed -4, label "-x4".
        if (currentIndex < speedLabels.size - 1) currentIndex++
    }

    fun dec() {
        if (currentIndex > 0) currentIndex--
    }

    val speed: Int
        get() = speedValues[currentIndex]

    val label: String
        get() = speedLabels[currentIndex]

    companion object {
        var speedValues = intArrayOf(-32, -16, -8, -4, -2, -1, 1, 2, 4, 8, 16, 32)
        private val defaultIndex = speedValues.indexOf(1)
        var speedLabels =
            arrayOf("-x32", "-x16", "-x8", "-x4", "-x2", "-x1", "x1", "x2", "x4", "x8", "x16", "x32")
        val defaultValue: Int
            get() = speedValues[defaultIndex]
    }
}
