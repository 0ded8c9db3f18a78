/*
 * Runs media exports as a started, unbound service. Each start intent with export arguments
 * creates a MediaExporter, and its progress callbacks go through an ExporterListener into the
 * shared statuses map. updateStatus and removeStatus rebuild one combined foreground notification
 * from that map. Results and some failures get their own auto-cancelling notification, keyed by
 * the export's messageId, and exports maps the same id to its exporter so a cancel intent can find
 * it. onCreate must run first because it sets notificationManager and, on O and later, creates the
 * channel that every builder uses.
 */
package com.pelrafen.an3.utils.media_export

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap
import androidx.core.net.toFile
import com.pelrafen.app.R
import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.utils.StringUtils
import com.pelrafen.an3.utils.TinyImageDownloader
import com.bumptech.glide.Glide
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class MediaExportService : Service(), KodeinAware {

    companion object {
        const val ARG_FORMAT = "format"
        const val ARG_STREAM_ID = "cameraId"
        const val ARG_TIME_BEGIN = "begin"
        const val ARG_TIME_END = "end"
        const val ARG_TYPE = "type"
        const val ARG_STORAGE_ID = "storage_id"
        const val ARG_EXPORT_ID = "id"
        private const val ACTION_CANCEL = "VIDEO_EXPORT_CANCEL"
        private const val NOTIFICATION_CHANNEL_VIDEO_EXPORT = "com.example.mediaapp.NOTIFICATION_CHANNEL_VIDEO_EXPORT"
    }

    override val kodein: Kodein by closestKodein()
    private val clientHolder: ClientHolder by instance()
    private val imageDownloader: TinyImageDownloader by instance()
    private lateinit var notificationManager: NotificationManager
    /**
     * Progress text for each running export, keyed by messageId; updateForeground builds the
     * notification from these entries in map iteration order.
     */
    private val statuses = hashMapOf<Int, Status>()
    /**
     * Running exporters keyed by the same messageId as statuses, so a cancel for one id can stop
     * the export and drop its status together.
     */
    private val exports = hashMapOf<Int, MediaExport>()

    /**
     * Bridges one export's callbacks to the service; every callback uses the messageId given here,
     * which is also the exports key.
     */
    inner class ExporterListener(private val messageId: Int) : MediaExport.Listener {

        override fun onStarted() {
            updateStatus(messageId, Status(getString(R.string.export_prepare)))
        }

        override fun onPreparing(percent: Int) {
            val message = "${getString(R.string.export_prepare)} $percent%"
            // Clears any separate notification already posted under this id, since progress is now
            // shown in the combined foreground notification.
            notificationManager.cancel(messageId)
            updateStatus(messageId, Status(message, percent))
        }

        override fun onDownloading(percent: Int, bytesRead: Long, contentLength: Long) {
            val message =
                    "${getString(R.string.export_downloading)}: $percent%. ${StringUtils.readableFileSize(
                        bytesRead
                    )}/${StringUtils.readableFileSize(contentLength)}"
            updateStatus(messageId, Status(message, percent))
        }

        override fun onSuccess(uri: Uri) {
            Timber.d("success")
            // Removing the status first may end the foreground state if this was the last export;
            // the result is then posted under the export's own id.
            removeStatus(messageId)

            val builder = makeNotification2(messageId)
                .setContentTitle(getString(R.string.export_success))

            // Glide's get() blocks the calling thread until the 100x100 thumbnail loads; any
            // failure is only logged and the notification goes out without a large icon.
            try {
                val bitmap = Glide
                    .with(this@MediaExportService)
                    .load(uri)
                    .submit(100, 100 )
                    .get()
                builder.setLargeIcon(bitmap.toBitmap())
            } catch (e: Exception) {
                Timber.e(e)
            }

            // From M on, actions use Notification.Action.Builder with a null icon; older versions
            // use the int-icon addAction overload with 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val share = Notification.Action.Builder(
                    null,
                    getString(R.string.share_content),
                    makePendingIntent(uri, Intent.ACTION_SEND)
                ).build()

                val open = Notification.Action.Builder(
                    null,
                    getString(R.string.open_content),
                    makePendingIntent(uri, Intent.ACTION_VIEW)
                ).build()

                builder.addAction(share)
                    .addAction(open)
            } else {
                builder.addAction(
                    0,
                    getString(R.string.share_content),
                    makePendingIntent(uri, Intent.ACTION_SEND)
                ).addAction(
                    0,
                    getString(R.string.open_content),
                    makePendingIntent(uri, Intent.ACTION_VIEW)
                )
            }

            notificationManager.notify(messageId, builder.build())
        }

        override fun onFailed(reason: MediaExport.ErrorReason, serverMessage: String) {
            Timber.d("export $messageId failed: $serverMessage")
            removeStatus(messageId)

            // Permission and start errors show only a short toast, while no-result, mid-way and
            // download errors post a notification under the export's id; any other reason does
            // nothing.
            when (reason) {
                MediaExport.ErrorReason.ERROR_NO_PERMISSION -> Toast.makeText(
                    this@MediaExportService,
                    R.string.export_error_no_permission,
                    Toast.LENGTH_SHORT
                ).show()

                MediaExport.ErrorReason.ERROR_CANT_START -> Toast.makeText(
                    this@MediaExportService,
                    R.string.export_error_cant_start,
                    Toast.LENGTH_SHORT
                ).show()

                MediaExport.ErrorReason.ERROR_NO_RESULT -> {
                    val message = getString(R.string.export_error_no_result)
                    notificationManager.notify(
                        messageId,
                        makeNotification2(messageId).setContentTitle(message).build()
                    )
                }

                MediaExport.ErrorReason.ERROR_MIDDLE_WAY -> {
                    val message = getString(R.string.export_error_middle_way)
                    notificationManager.notify(
                        messageId,
                        makeNotification2(messageId).setContentTitle(message).build()
                    )
                }

                MediaExport.ErrorReason.ERROR_DOWNLOAD -> {
                    val message = getString(R.string.export_error_download)
                    notificationManager.notify(
                        messageId,
                        makeNotification2(messageId).setContentTitle(message).build()
                    )
                }

                else -> {}
            }
        }
    }

    /**
     * Gives every notification of this service the same icon, color, titles and auto-cancel. A
     * nonzero messageId adds a delete intent that cancels that export when the notification is
     * swiped away; 0 skips it, which is how the foreground notification is built.
     */
    fun makeNotification2(messageId: Int): Notification.Builder {
        var builder = Notification.Builder(this)
            .setSmallIcon(R.drawable.splash)
            .setColor(resources.getColor(R.color.colorAccent))
            .setContentTitle(getString(R.string.export_start))
            .setSubText(getString(R.string.export))
            .setAutoCancel(true)

        if(messageId != 0){
            builder.setDeleteIntent(makeCancelIntent(messageId))
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            builder = builder.setChannelId(NOTIFICATION_CHANNEL_VIDEO_EXPORT)
        }
        return builder
    }

    fun makeCancelIntent(exportId: Int): PendingIntent {
        val intent = Intent(this, MediaExportService::class.java)
        intent.action = ACTION_CANCEL
        intent.putExtra(ARG_EXPORT_ID, exportId)
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
        // request code; FLAG_IMMUTABLE is added from M on.
        val flag =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        // Request code per export id, so one cancel intent does not overwrite another's extras
        return PendingIntent
            .getService(
                this,
                exportId,
                intent,
                flag
            )
    }

    private fun updateStatus(messageId: Int, status: Status) {
        statuses[messageId] = status
        updateForeground()
    }

    /**
     * Joins every status message with newlines, then drops the trailing one, so statuses must be
     * non-empty here, or deleteCharAt(-1) throws. For example, two running exports give two lines
     * and no progress bar, because a bar is shown only when exactly one status exists. The cancel
     * action passes -1, which onStartCommand treats as cancel all.
     */
    fun updateForeground() {
        val text = StringBuilder()
        statuses.forEach { s -> text.append(s.value.message).append("\n") }
        text.deleteCharAt(text.length - 1)
        val builder = makeNotification2(0).setStyle(Notification.BigTextStyle().bigText(text))
            .addAction(0, getString(android.R.string.cancel), makeCancelIntent(-1))

        if (statuses.size == 1) {
            builder.setProgress(100, statuses.values.first().progressPercent, false)
        }

        // The foreground notification always uses id -1, the same id removeStatus cancels.
        startForeground(-1, builder.build())
    }

    /**
     * When the last status goes, the foreground notification is cancelled and removed; otherwise
     * the combined notification is rebuilt from the remaining entries.
     */
    fun removeStatus(messageId: Int) {
        statuses.remove(messageId)
        if (statuses.isEmpty()) {
            notificationManager.cancel(-1)
            stopForeground(true)
        } else {
            updateForeground()
        }
    }

    private fun makePendingIntent(uri: Uri, action: String): PendingIntent {
        var uriFinal = uri
        // Older versions get a file URI that has to be shared through the FileProvider
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            uriFinal = FileProvider.getUriForFile(
                this,
                "com.patronuslabs.surlytics.media_provider",
                uri.toFile()
            )
        }

        // The read-permission flag lets the receiving app open the content URI. For sharing, the
        // URI goes into EXTRA_STREAM and the intent is wrapped in a chooser; for viewing, the URI
        // and its MIME type become the data.
        var chooseIntent = Intent(action)
        chooseIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        if (action == Intent.ACTION_SEND) {
            chooseIntent.putExtra(Intent.EXTRA_STREAM, uriFinal)
            chooseIntent.type = contentResolver.getType(uriFinal)
            chooseIntent = Intent.createChooser(chooseIntent, getString(R.string.share_content))
        } else if (action == Intent.ACTION_VIEW) {
            chooseIntent.type = contentResolver.getType(uriFinal)
            chooseIntent.setDataAndType(uriFinal, contentResolver.getType(uriFinal))
        }

        // FLAG_CANCEL_CURRENT drops any earlier matching pending intent, so a later result does
        // not reuse an older target URI.
        var flag = PendingIntent.FLAG_CANCEL_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = flag or PendingIntent.FLAG_IMMUTABLE
        }
        return PendingIntent.getActivity(this, 0, chooseIntent, flag)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Without an intent or a client nothing starts, and START_NOT_STICKY keeps the system from
        // restarting the service for it.
        if (intent == null || clientHolder.client == null) return START_NOT_STICKY

        Timber.i("onStartCommand, action=%s", intent.action)

        if (ACTION_CANCEL == intent.action) {
            val exportId = intent.getIntExtra(ARG_EXPORT_ID, 0)
            // -1 comes from the foreground cancel action and cancels every exporter. Any other id
            // comes from a per-export delete intent and cancels only that export, stopping the
            // service once none remain. A missing extra reads as 0 and matches no entry.
            if (exportId == -1) {
                exports.forEach { ex -> ex.value.cancel() }
                exports.clear()
                statuses.clear()
                stopSelf()
            } else {
                Timber.i("cancel export: $exportId")
                val export = exports.remove(exportId)
                removeStatus(exportId)
                export?.cancel()
                if (exports.isEmpty()) {
                    stopSelf()
                }
            }
            return super.onStartCommand(intent, flags, startId)
        }

        if (intent.extras == null) return START_NOT_STICKY

        val cameraId = intent.getStringExtra(ARG_STREAM_ID) ?: ""
        val timeBegin = intent.getLongExtra(ARG_TIME_BEGIN, 0)
        val timeEnd = intent.getLongExtra(ARG_TIME_END, 0)
        // A missing type or format falls back to VIDEO or mp4; valueOf throws
        // IllegalArgumentException for a string that names no constant.
        val type = MediaExport.Type.valueOf(intent.getStringExtra(ARG_TYPE) ?: MediaExport.Type.VIDEO.name)
        val format = MediaExport.FileFormat.valueOf(intent.getStringExtra(ARG_FORMAT) ?: MediaExport.FileFormat.mp4.name)
        val storageId = intent.getStringExtra(ARG_STORAGE_ID) ?: ""
        // Adds the camera id's hash to the Long hash of the current time plus both bounds, so
        // repeated requests for the same range still get different ids. With an empty cameraId,
        // whose hash is 0, the id is just the hash of that sum.
        val messageId = cameraId.hashCode() + (System.currentTimeMillis() + (timeBegin + timeEnd)).hashCode()

        val exporter =
            MediaExporter(this, clientHolder.client!!, imageDownloader, ExporterListener(messageId), cameraId)
        // Stored before start(), so cancel and onDestroy can reach the export as soon as it
        // begins.
        exports[messageId] = exporter
        exporter.start(type, format, timeBegin, timeEnd, storageId)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Timber.i("onCreate")
        notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // High importance but no sound or vibration, with public lockscreen visibility;
        // makeNotification2 sets this channel id on O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = getString(R.string.export)
            val description = getString(R.string.export)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel =
                NotificationChannel(NOTIFICATION_CHANNEL_VIDEO_EXPORT, name, importance)
            mChannel.description = description

            mChannel.setSound(null, null)
            mChannel.enableVibration(false)
            mChannel.setShowBadge(true)
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.i("onDestroy")
        // Cancels every remaining exporter and its per-export notification, then deletes the
        // channel created in onCreate.
        exports.forEach { entry ->
            val messageId = entry.key
            val export = entry.value
            notificationManager.cancel(messageId)
            export.cancel()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_VIDEO_EXPORT)
        }
    }

    /**
     * progressPercent defaults to -1 when a status carries only a message, as in onStarted.
     */
    data class Status(val message: String = "", val progressPercent: Int = -1)
}
