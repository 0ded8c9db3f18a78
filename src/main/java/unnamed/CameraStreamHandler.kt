/*
 * One object serves three unrelated callbacks, and the type of the constructor's source decides
 * which one may be called: a mutable string map for accept, a ResponseBody for subscribe, and a
 * map Marker for test, which matches cluster items whose id equals the marker title. Calling a
 * method with any other source type fails with a ClassCastException.
 */
package unnamed

import com.annimon.stream.function.Consumer
import com.pelrafen.an3.model.VideoFrame
import com.pelrafen.an3.model.axxonnext.CameraList
import com.pelrafen.an3.screens.maps.BaseClusterItem
import com.google.android.gms.maps.model.Marker
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.Predicate
import java.io.IOException
import java.util.NoSuchElementException
import okhttp3.ResponseBody

class CameraStreamHandler : Consumer<Any?>, ObservableOnSubscribe<Any>, Predicate<Any> {
    val source: Any?

    constructor(source: Any?) : super() {
        this.source = source
    }

    override fun accept(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        val streamIds = source as MutableMap<String, Any?>
        val camera = value as CameraList.CameraFromList
        val streamId = camera.streamId
        if (streamId != null)
            // Cameras without a streamId are skipped, and a repeated streamId overwrites the
            // earlier display id.
            streamIds[streamId] = camera.displayId
    }

    override fun subscribe(emitter: ObservableEmitter<Any>) {
        val responseBody = source as ResponseBody
        if (!emitter.isDisposed) {
            try {
                if (!emitter.isDisposed) {
                    // The whole body is read into memory as one frame, so the observable emits at
                    // most one item.
                    emitter.onNext(VideoFrame(responseBody.bytes()))
                }
            } catch (e: Exception) {
                if (e is NoSuchElementException || e is IOException) {
                    // read failures are swallowed; the stream just completes
                } else
                    emitter.onError(e)

            } finally {
                // This runs after a successful emit and after a swallowed read failure alike, so
                // both end in completion.
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            }
        }
    }

    override fun test(t: Any): Boolean {
        return (t as BaseClusterItem).getId() == (source as Marker).getTitle()
    }
}
