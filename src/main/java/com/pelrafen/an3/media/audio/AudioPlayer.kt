/*
 * Streams raw mono 16-bit PCM at 8000 Hz into one AudioTrack built with the player. Callers may
 * call play, or just push chunks through playSamples, which starts the track if needed.
 */
package com.pelrafen.an3.media.audio

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.media.AudioTrack.PLAYSTATE_PLAYING
import timber.log.Timber

class AudioPlayer() {

    companion object

    val audioTrack = run {
        val sampleRate = 8000
        // The platform minimum buffer for this format, so stream-mode writes block until space
        // frees.
        val bufferSize =
            AudioTrack.getMinBufferSize(
                sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT
            )
        AudioTrack(
            AudioManager.STREAM_MUSIC,
            sampleRate,
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            bufferSize,
            AudioTrack.MODE_STREAM
        ).apply { setVolume(1.0f) }
    }

    fun play() {
        Timber.d("player play")
        audioTrack.play()
    }

    @JvmOverloads
    fun playSamples(
        samples: ByteArray,
        offset: Int = 0,
        length: Int = samples.size
    ) {
        audioTrack.write(samples, offset, length)
        // Checked after writing, so the first chunk is queued before playback starts.
        if (audioTrack.playState != PLAYSTATE_PLAYING)
            audioTrack.play()
    }

}
