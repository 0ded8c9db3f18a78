package unnamed

/**
 * The wall clock in epoch milliseconds, under the three names its callers use.
 */
object CameraFilter {

    /**
     * All three read the same clock; they differ only in name.
     */
    @JvmStatic
    fun now(): Long = System.currentTimeMillis()

    @JvmStatic
    fun currentTime(): Long = System.currentTimeMillis()

    @JvmStatic
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
