package com.pelrafen.an3.media.mjpeg

/**
 * Frame rate calculator
 */
class FrameRateCalculator {
    /**
     * 
     * The buffer size used to calculate frame rate.
     * 
     */
    
    companion object {
        private const val BUFFER_SIZE :Int = 32
    }

    /**
     * Whether the FrameRate property needs to be recalculated.
     *
     */
    private var frameRateDirty: Boolean = true
    /**
     * Provides a circular buffer for tracking when previous frames were displayed.
     * This buffer is used to recalculate the Frame Rate property value.
     *
     */
    private val frameTimestamps = LongArray(BUFFER_SIZE)

    /**
     * The cached frame rate.
     *
     */
    private var cachedFrameRate = 0.0
    /**
     * The total number of frames that were displayed.
     *
     */
    var frameCount = 0L
        private set
    /**
     * The time at which playback was paused.
     *
     */
    private var pausedAt: Long = 0
    /**
     * The total amount of time, in milliseconds, spent paused.
     *
     */
    private var totalPausedTime: Long = 0
    /**
     * True if playback is paused
     *
     */
    private var paused: Boolean = false

    init {
        frameTimestamps[0] = System.currentTimeMillis()
    }

    /**
     * Gets the rate, in frames per second, at which the most recent frames were displayed.
     *
     */
    val frameRate: Int
        get() {
            if (frameRateDirty) {
                // Recalculate the frame rate if any new frames have been displayed since
                // the last time the frame rate was queried.
                val currentTime = System.currentTimeMillis()
                // Slot that holds the newest timestamp, since incrementFrameCount stores frame n
                // at n % 32.
                val bufferIndex = (frameCount % BUFFER_SIZE).toInt()

                // Until 32 frames have arrived the ring has not wrapped, so slot 0 (the
                // construction time) is the only valid start.
                if (frameCount < BUFFER_SIZE) {
                    // A full buffer of frames has not yet been displayed yet.
                    // Use the time at which the first frame was displayed as the start time for the buffer.
                    val copyOfFirstTimestamp = frameTimestamps[0]
                    // Paused time is subtracted so pauses do not lower the rate; e.g. 10 frames
                    // over 2000 ms with 500 ms paused gives 10*1000/1500 ≈ 6.7 fps.
                    val duration = (currentTime - copyOfFirstTimestamp - totalPausedTime).toDouble()
                    // Guards against dividing by zero when queried in the same millisecond as
                    // construction.
                    cachedFrameRate = if (duration != 0.0) {
                        (bufferIndex.times(1000.0)).div(duration)
                    } else {
                        0.0
                    }
                } else {
                    // A full buffer of frames has been displayed.
                    // Use the time at which the oldest frame in the buffer was displayed as the start time for the buffer.
                    val copyOfOldestTimestamp = frameTimestamps[(1 + bufferIndex) % BUFFER_SIZE]
                    val copyOfPausedTime = totalPausedTime
                    val interval = currentTime - copyOfOldestTimestamp - copyOfPausedTime
                    // No zero check here: an interval of 0 ms yields Infinity, which Math.round
                    // clamps to Int.MAX_VALUE.
                    cachedFrameRate = BUFFER_SIZE * 1000.0 / interval
                }
                // The cached value is reused until the next frame arrives, so repeated reads do
                // not recompute against a later clock.
                frameRateDirty = false
            }
            return Math.round(cachedFrameRate).toInt()
        }
    
    /**
     * Increments the frame count and updates the frame timestamp buffer accordingly.
     *
     */
    fun incrementFrameCount() {
        val count = ++frameCount
        // Slot 0 is written only after 32 frames, which keeps the start time for the
        // partial-buffer case intact.
        frameTimestamps[(count % BUFFER_SIZE).toInt()] = System.currentTimeMillis() - totalPausedTime
        frameRateDirty = true
    }

    /**
     * Sets the playback state for the media player.
     * @param {boolean} [paused] - If true, sets the playback state to paused. If false, sets the playback state to playing.
     *
     */
    fun setPaused(paused: Boolean) {
        // Repeated calls with the same state are ignored, so pausing twice does not reset pausedAt
        // and lose paused time.
        if (paused != this.paused) {
            // Playback state has changed.
            if (paused) {
                // Playback has been paused.
                // Remember when it was paused so the paused time can be tracked.
                pausedAt = System.currentTimeMillis()
            } else {
                // Playback has resumed.
                // Update the total paused time.
                totalPausedTime += System.currentTimeMillis() - pausedAt
            }
            this.paused = paused
        }
    }
}
