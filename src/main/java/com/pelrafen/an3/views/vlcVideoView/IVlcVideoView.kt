/*
 * Declares what a video player view must offer: playing and stopping a URL, turning sound on or
 * off, checking for subtitles, and streams of time and info updates. Player state is reported
 * through the optional Listener callbacks. Empty implements every member as a no-op.
 */
package com.pelrafen.an3.views.vlcVideoView

import io.reactivex.rxjava3.core.Observable

interface IVlcVideoView {
    companion object {
        val ARCHIVE_END = 1
        val VLC_ERROR_STOP = 123
        val SSE_ERROR = 124
        val SPU_ERROR = 125
    }

    interface Listener {
        fun onStart()
        fun onPreparing()
        fun onBuffering(progress: Float)
        fun onStop()
        fun onError(code: Int)
        fun withSound(isWithSound: Boolean)
    }

    fun play(url: String)
    fun stop()
    fun setSpeakerEnabled(speakerEnabled: Boolean)
    fun hasSubtitles(): Boolean
    fun timeUpdates(): Observable<Long>
    fun infoUpdates(): Observable<StringBuilder>
    var mListener: Listener?

    class Empty : IVlcVideoView {
        override var mListener: Listener? = null

        override fun play(url: String) = Unit

        override fun stop() = Unit

        override fun setSpeakerEnabled(speakerEnabled: Boolean) = Unit

        override fun hasSubtitles() = false

        // Observable.empty() emits no items and completes at once, so subscribers only get
        // onComplete.
        override fun timeUpdates(): Observable<Long> = Observable.empty()

        override fun infoUpdates(): Observable<StringBuilder> = Observable.empty()
    }
}
