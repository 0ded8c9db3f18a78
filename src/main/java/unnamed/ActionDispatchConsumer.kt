/*
 * Bundles five unrelated RxJava callbacks into one Consumer. The kind value picks the branch, and
 * target and item are cast to the types that branch expects, so a mismatched pair throws
 * ClassCastException. Kind 0 stores a loaded object list on an Intellect client and rebuilds its
 * groups, layouts, auto and face APIs from it. Kind 1 renames the running thread, kind 2 acts on a
 * camera permission result and kind 3 clears a push error on the status view. Every other kind
 * reports a failed media export.
 */
package unnamed

import com.pelrafen.app.R
import com.pelrafen.an3.api.intellect.IntellectAuto
import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.api.intellect.IntellectFace
import com.pelrafen.an3.screens.barcode_scanner.ScannerFragment
import com.pelrafen.an3.screens.status.StatusContract
import com.pelrafen.an3.screens.status.StatusPresenter
import com.pelrafen.an3.utils.media_export.MediaExport
import com.pelrafen.an3.utils.media_export.MediaExporter
import com.pelrafen.an3.utils.toast
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class ActionDispatchConsumer(val target: Any?, val kind: Int) : Consumer<Any> {
    override fun accept(item: Any) {
        when (kind) {
            // Objects loaded: rebuild the client's dependent APIs
            0 -> {
                val client = target as IntellectClient.ConfigurationImpl
                val objects = item as List<Nothing>

                // Objects are assigned first because the auto API and the face lookup below read
                // client.client.objects.
                client.client.objects = objects
                client.client.groups = ObjectListAdapter(client, objects)
                client.client.layoutsApi = client.client.LayoutsImpl()
                // server.url!! throws NullPointerException here when the server has no URL.
                client.client.autoApi = IntellectAuto(client.client.server.url!!, client.client.objects)
                // The face API lives on the server's face recognition (FIR) object, when it has one.
                client.client.face = client.client.objects.firstOrNull { it.type == "FIR" }
                    ?.let { IntellectFace(client.client.serviceFactory, client.client.server.url!!, it.id) }
            }

            1 -> {
                val name = target as String
                val ignored = item as Disposable

                // Renames whichever thread runs this callback; the Disposable item plays no part
                // in it.
                Thread.currentThread().name = name
            }

            // Camera permission result
            2 -> {
                val fragment = target as ScannerFragment
                val success = item as Boolean

                if (success) {
                    fragment.codeScanner.startPreview()
                } else {
                    fragment.toast(R.string.no_camera_permission)
                }
            }

            3 -> {
                val presenter = target as StatusPresenter
                val error = item as Throwable

                // Nothing is shown when no view is attached.
                presenter.view?.onPushError(StatusContract.PushError.CLEAR)
            }

            else -> {
                val exporter = target as MediaExporter
                val error = item as Throwable

                Timber.e(error, "export failed when waiting for result")
                exporter.listener.onFailed(MediaExport.ErrorReason.ERROR_MIDDLE_WAY, error.localizedMessage)
            }

        }
    }
}
