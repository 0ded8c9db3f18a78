/*
 * Exports a camera's recorded media in one of two ways. When the client offers the media-export
 * API, it starts a server export over a time range clamped to the present. It then polls the
 * export status, reports progress, and passes the finished response to ExportStepConsumer; these
 * results arrive on the main thread. Without that API, it saves one JPEG snapshot from the image
 * loader into the shared Images collection. Each new request replaces `disposable`, so `cancel`
 * disposes whichever one is current and asks the server to finish the export once `exportId` is
 * known.
 */
package com.pelrafen.an3.utils.media_export

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

import com.annimon.stream.Optional
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.common.ClientApi
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.model.axxonnext.MediaExportParams
import com.pelrafen.an3.utils.TinyImageDownloader

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

import java.io.OutputStream
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlin.math.max

import org.apache.commons.lang3.StringUtils
import org.apache.commons.lang3.time.FastDateFormat

import timber.log.Timber

import unnamed.ExportStepConsumer

class MediaExporter(
    val context: Context,
    private val client: Client,
    private val imageLoader: TinyImageDownloader,
    val listener: MediaExport.Listener,
    private val cameraId: String
) : MediaExport {

    /**
     * An absent value sends `start` down the snapshot path. `cancel` also checks it before sending
     * `finish`.
     */
    val feature: Optional<ClientApi.MediaExport> = client.mediaExport()

    // задача на получение статуса
    var disposable: Disposable = Disposable.disposed()

    // все задачи, связанные с запросом экспорта
    var compositeDisposable = CompositeDisposable()

    /**
     * Holds the id returned by the export start. `cancel` clears it, so a second `cancel` sends no
     * further `finish` request.
     */
    var exportId: String? = null

    var lastProgress = -1

    var startMs: Long = 0
    private var endMs: Long = 0

    var exportType: MediaExport.Type? = null

    /**
     * The name of this value becomes both the requested export format and the file-name extension.
     */
    private var fileFormat: MediaExport.FileFormat = MediaExport.FileFormat.mp4

    fun pollStatus(exportUrl: String) {
        lastProgress = -1
        // Each status request is subscribed after a 100 ms delay. A failing request is
        // resubscribed up to five times before the error callback reports a failure.
        disposable = feature.get().status(exportUrl)
            .delaySubscription(100, TimeUnit.MILLISECONDS)
            .retry(5)
            .doOnSuccess { Timber.d("export status: %s", it) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { listener.onProgress(0) }
            .subscribe(
                { response ->
                    if (response.hasError()) {
                        listener.onError()
                    } else if (response.isFinished) {
                        // The finished export's file is downloaded, saved and reported.
                        ExportStepConsumer(this, exportUrl, 1).accept(response)
                    } else {
                        // A missing progress counts as 0.
                        var progress = response.progress?.toInt() ?: 0
                        progress = max(progress, lastProgress)
                        listener.onProgress(progress)
                        lastProgress = progress
                        // A response that is not finished schedules the next status request. It
                        // replaces `disposable`, so `cancel` always disposes the latest poll.
                        pollStatus(exportUrl)
                    }
                },
                { listener.onError() })
    }

    /**
     * The name takes the form "<server name> yyyy.MM.dd HH.mm.ss.<format>" in the device time
     * zone. Every colon in the whole string, including any in the server name, becomes a dot.
     */
    fun buildFileName(dateMs: Long): String {
        return String.format(
            "%s %s.%s",
            client.server.name,
            FastDateFormat.getInstance("yyyy.MM.dd HH.mm.ss", TimeZone.getDefault())
                .format(dateMs),
            fileFormat.name
        ).replace(":", ".")
    }

    override fun cancel() {
        // Drops every subscription held by the composite and starts a fresh one for later
        // requests.
        compositeDisposable.clear()
        compositeDisposable = CompositeDisposable()
        disposable.dispose()
        // The server is only told to finish an export it actually returned an id for.
        if (feature.isPresent && !StringUtils.isEmpty(exportId)) {
            disposable = feature.get().finish(exportId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { Timber.e(it) })
            exportId = null
        }
    }

    override fun start(
        type: MediaExport.Type,
        format: MediaExport.FileFormat,
        begin: Long,
        end: Long,
        storageId: String
    ) {
        Timber.d("запрос экспорта: $type.$format")

        Timber.d(
            "setTimeRange: %s - %s",
            AxxonNextDateTime.from(begin).toLocalTimeWithSecString(),
            AxxonNextDateTime.from(end).toLocalTimeWithSecString()
        )

        val now = Date().time

        exportType = type
        this.fileFormat = format
        this.startMs = begin.coerceAtMost(now)
        // A begin or end in the future is moved back to the current time. Any type other than
        // VIDEO gets an empty range whose end equals its start.
        this.endMs =
            if (exportType == MediaExport.Type.VIDEO) end.coerceAtMost(now) else this.startMs
        listener.onStarted()

        val mediaExportParams = MediaExportParams()
        mediaExportParams.format = this.fileFormat.name
        // Blocks the calling thread until the camera lookup completes. An unknown camera yields
        // the comment "<server> - camera".
        val camera = client.configuration().cameraById(cameraId).blockingGet() as Camera?
        mediaExportParams.comment = "%s - %s".format(
            client.server.name,
            camera?.name ?: "camera"
        )

        if (feature.isPresent) {
            disposable = feature.get()
                .start(cameraId, this.startMs, this.endMs, storageId, mediaExportParams)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { listener.onStarted() }
                .subscribe(
                    { response ->
                        exportId = response
                        // A null id means the export cannot be polled, so it is reported as a
                        // failure.
                        if (exportId != null) {
                            pollStatus(response)
                        } else {
                            listener.onError()
                        }
                    }
                ) { listener.onError() }
        } else {
            // Without the export API, the snapshot at `begin` is written as a new MediaStore image
            // named like an export file.
            val fileName = buildFileName(this.startMs)

            val values = ContentValues()

            val resolver: ContentResolver = context.applicationContext.contentResolver
            // Android Q and newer address the primary external volume explicitly; older versions
            // use the legacy external images URI.
            val collection: Uri = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL_PRIMARY
                )
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            // The MediaStore entry and its stream are created before the image arrives. A null
            // from either call throws here.
            val uri: Uri = resolver.insert(collection, values)!!
            val outputStream: OutputStream = resolver.openOutputStream(uri)!!

            disposable = imageLoader.start(cameraId, begin, 500)
                .subscribe(
                    // сохраняем полученное изображение в выбранное место
                    { bitmap ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                        // The stream is closed only after the bitmap is fully written.
                        outputStream.close()
                        Timber.d("saved %s to %s", fileName, uri)
                        listener.onFinished(uri.toString())
                    },
                    { listener.onError() }
                )
        }
    }
}

/**
 * These helpers map the exporter's callback names onto the listener. Every failure is reported as
 * ERROR_MIDDLE_WAY.
 */
private fun MediaExport.Listener.onProgress(percent: Int) = onPreparing(percent)
private fun MediaExport.Listener.onError() = onFailed(MediaExport.ErrorReason.ERROR_MIDDLE_WAY)
private fun MediaExport.Listener.onFinished(uri: String) = onSuccess(Uri.parse(uri))
