/*
 * Dispatches one RxJava consumer callback by an integer type code, casting both the stored target
 * and the incoming item to the types that branch expects. A mismatched pair throws
 * ClassCastException. The branches forward an error to a subject, read a streaming server's camera
 * list and port into a configuration, rename the current thread, start a barcode preview, log a
 * server's camera count, push camera states to a map view, hide a persons list waiter, and collect
 * a disposable.
 */
package unnamed

import com.annimon.stream.Stream
import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.axxonnext.CameraState
import com.pelrafen.an3.model.intellect.Entity
import com.pelrafen.an3.screens.barcode_config.BarcodeActivity
import com.pelrafen.an3.screens.maps.MapsContract
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.pelrafen.an3.screens.persons_list.PersonsListContract
import com.pelrafen.an3.screens.persons_list.PersonsListPresenter
import com.pelrafen.an3.utils.media_export.MediaExporter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.Subject
import timber.log.Timber
import java.util.regex.Pattern

/**
 * Runs one of several small callbacks, chosen by [type], against [target].
 */
class TaskConsumer(
    private val target: Any,
    private val type: Int,
) : Consumer<Any> {
    override fun accept(data: Any) {
        when (this.type) {
            // In RxJava, calling onError terminates the subject, so it emits nothing afterwards.
            0 -> (this.target as Subject<*>).onError(data as Throwable)
            1 -> {
                val target = this.target as IntellectClient.ConfigurationImpl
                val data = data as Entity
                // Only entities whose type is exactly STREAMING_SERVER change the configuration;
                // all others are ignored.
                if ("STREAMING_SERVER" == data.type) {
                    try {
                        // The cams string is split on semicolons, and
                        // ThreadReaderPredicate.nonBlankFilter decides which pieces are kept. For
                        // example, "a;b" yields the candidates "a" and "b".
                        target.pendingCameras = Stream.of(*Pattern.compile(";").split(data.cams))
                            .filter(ThreadReaderPredicate.nonBlankFilter)
                            .toList()
                    } catch (e: Exception) {
                        // If this fails, pendingCameras keeps its old value and the port update
                        // below still runs.
                        e.printStackTrace()
                    }
                    val port = data.port
                    // A null port keeps the previous rtspPort.
                    if (port != null) {
                        target.rtspPort = port
                    }
                }
            }
            2 -> {
                val target = this.target as String
                val data = data as Disposable
                // The disposable only triggers this step; the thread running the callback is
                // renamed to the target string.
                Thread.currentThread().name = target
            }
            3 -> {
                val target = this.target as BarcodeActivity
                val data = data as Boolean
                // The preview starts only for true; false does nothing.
                if (data) {
                    target.codeScanner.startPreview()
                }
            }
            4 -> {
                val target = this.target as Server
                val data = data as List<*>
                Timber.i("connected to server " + target.name + ", cameras: " + data.size)
            }
            5 -> {
                val target = this.target as MapsPresenter
                @Suppress("UNCHECKED_CAST")
                val data = data as Map<String, CameraState.State>
                Timber.i("camera states loaded: " + data.size)
                // With no attached view, the loaded states are logged and then dropped.
                val view = target.view as MapsContract.View?
                if (view != null) {
                    view.setCameraStates(data)
                }
            }
            6 -> {
                val target = this.target as PersonsListPresenter
                val data = data as List<*>
                val view = target.view as PersonsListContract.View?
                if (view != null) {
                    // The list's contents are not used; its arrival only switches the waiter off.
                    view.showWaiterVisible(false)
                }
            }
            else -> {
                // Every type not matched above, not only 7, lands here and adds the disposable to
                // the exporter's composite.
                val target = this.target as MediaExporter
                val data = data as Disposable
                target.compositeDisposable.add(data)
            }
        }
    }
}
