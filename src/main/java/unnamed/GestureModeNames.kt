package unnamed

/**
 * Names of the PTZ gesture modes of PtzView.applyGestureMode, for analytics.
 */
object GestureModeNames {
    /**
     * Unknown modes still get a name that includes their number, such as "mode 5".
     */
    fun nameOf(mode: Int): String = when (mode) {
        1 -> "point move"
        2 -> "area zoom"
        3 -> "zoom out"
        else -> "mode $mode"
    }
}
