/*
 * Runs two steps of media export as one RxJava Consumer selected by kind. Kind 0 starts
 * MediaExportService with the given extras once a permission is granted. Any other kind handles a
 * server export status for the id in extra. State 1 reports preparation progress and polls again.
 * Any other state creates an output file in the shared Pictures or Movies folder and downloads the
 * first result file into it. The download retries into a truncated stream, waits a second on the
 * main thread and ends in MediaExportSuccessConsumer or ExportErrorHandler.
 */
package unnamed

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import com.pelrafen.an3.api.util.Constants
import com.pelrafen.an3.model.axxonnext.MediaExportStatus
import com.pelrafen.an3.screens.onecam.CameraActivity
import com.pelrafen.an3.utils.media_export.MediaExport
import com.pelrafen.an3.utils.media_export.MediaExportService
import com.pelrafen.an3.utils.media_export.MediaExporter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Objects
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import timber.log.Timber

class ExportStepConsumer(val target: Any?, val extra: Any?, val kind: Int) : Consumer<Any> {
    override fun accept(item: Any) {
        when (kind) {
            // Permission result: start the export service when granted
            0 -> {
                val activity: CameraActivity = target as CameraActivity
                // The extras Bundle is copied into the service Intent as it is.
                val info: Bundle = extra as Bundle
                val isGranted: Boolean = item as Boolean

                // A denied permission does nothing here.
                if (isGranted) {
                    val intent = Intent(activity, MediaExportService::class.java)
                    intent.putExtras(info)
                    activity.startService(intent)
                }
            }

            // Export status: report progress while preparing, otherwise download the result
            else -> {
                val exporter: MediaExporter = target as MediaExporter
                val id: String = extra as String
                val status: MediaExportStatus = item as MediaExportStatus

                when (status.state) {
                    1 -> {
                        // progress is a fraction, so 0.456 becomes 45 because toInt truncates.
                        val percentage = (status.progress * 100).toInt()
                        // Only a changed percentage is reported, so repeated polls at 45 call
                        // onPreparing once.
                        if (percentage != exporter.lastProgress){
                            Timber.d("preparing progress %d%%", percentage)
                            exporter.listener.onPreparing(percentage)
                            exporter.lastProgress = percentage
                        }

                        // Each state-1 status triggers another poll, so polling continues until a
                        // status with another state arrives.
                        exporter.pollStatus(id)
                    }

                    else -> {
                        Objects.requireNonNull(exporter)
                        Timber.d("загрузка видео")

                        // An empty file list fails with ERROR_NO_RESULT and cancels the exporter
                        // instead of downloading.
                        if(status.files.isEmpty()) {
                            exporter.listener.onFailed(MediaExport.ErrorReason.ERROR_NO_RESULT)
                            exporter.cancel()
                        } else {
                            // The file name is built from exporter.startMs.
                            val fileName = exporter.buildFileName(exporter.startMs)
                            val (stream, uri) = run {
                                // Ref holders let the retry handler below swap in a new stream
                                // after the pipeline has captured them.
                                val stream = Ref.ObjectRef<OutputStream?>()
                                val uri = Ref.ObjectRef<Uri>()
                                val cr = exporter.context.contentResolver
                                val type = MediaExport.Type.IMAGE
                                // Image exports go to Pictures, and every other export type goes
                                // to Movies.
                                val subfolder: String =
                                    if (type == exporter.exportType) Environment.DIRECTORY_PICTURES
                                    else Environment.DIRECTORY_MOVIES

                                // Android Q and later insert a MediaStore row under the relative
                                // path. Older versions write a file straight into the public
                                // directory.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    val values = ContentValues()
                                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, subfolder)
                                    values.put(MediaStore.MediaColumns.IS_PENDING, 1)
                                    values.put(MediaStore.MediaColumns.TITLE, fileName)

                                    val insertedUri =
                                        if (type == exporter.exportType) {
                                            cr.insert(
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                values
                                            )
                                        } else {
                                            cr.insert(
                                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                values
                                            )
                                        }
                                    uri.element = insertedUri
                                    // insert can return null, and the !! then throws
                                    // NullPointerException.
                                    stream.element = cr.openOutputStream(uri.element!!)

                                    values.clear()
                                    values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                                    cr.update(uri.element!!, values, null, null)
                                } else {
                                    val root =
                                        Environment.getExternalStoragePublicDirectory(subfolder)
                                    root.mkdirs()
                                    val destinationDirectory = File(root, fileName)

                                    stream.element = FileOutputStream(destinationDirectory)
                                    // A file Uri lets the retry reopen the same path through the
                                    // content resolver.
                                    uri.element = Uri.fromFile(destinationDirectory)
                                }
                                Pair(stream, uri)
                            }

                            // Only the first file of the status is downloaded, and the
                            // subscription is kept in exporter.disposable.
                            exporter.disposable = exporter.feature.get()!!.download(status.id, status.files[0]!!, exporter.listener)
                                .map(ResponseMapper3( stream, 3))
                                .map { it as Long } // kind 3 gives the copied byte count
                                .retry(Constants.networkRetryCount.toLong()) {
                                    // Each retry writes the file again from an empty stream.
                                    stream.element?.close()
                                    // Every error is retried, up to Constants.networkRetryCount
                                    // times. Mode wt reopens the same Uri truncated, so the file
                                    // is rewritten from byte zero.
                                    stream.element = exporter.context.contentResolver.openOutputStream(uri.element!!, "wt")
                                    true
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .delay(1, TimeUnit.SECONDS)
                                .doOnSubscribe(CamerasConsumer(exporter, 2))
                                .subscribe(MediaExportSuccessConsumer(fileName, exporter, uri), ExportErrorHandler(exporter, 3))
                        }
                    }
                }
            }
        }
    }
}
