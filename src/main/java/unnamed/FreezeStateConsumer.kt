/*
 * Forwards each Boolean freeze flag to the detector's freezeSubject, so subscribers of that
 * subject see every value.
 */
package unnamed

import com.pelrafen.an3.media.mjpeg.VideoFreezeDetector
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject

class FreezeStateConsumer(@JvmField val detector: VideoFreezeDetector) : Consumer<Any> {

    override fun accept(t: Any) {
        // A value that is not a Boolean fails this cast.
        val freezed: Boolean = t as Boolean
        val freezeSubject: PublishSubject<Boolean> = detector.freezeSubject
        freezeSubject.onNext(freezed)
    }

}
