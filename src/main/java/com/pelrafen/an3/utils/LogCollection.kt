/*
 * Keeps log files in a logs folder under the cache directory and offers ways to list, label, share
 * and compress them. setupLoggingToFile opens a new timestamped file on each call. It sends both
 * java.util.logging records and Timber calls into one shared BufferedWriter for that file. logs
 * returns the files newest first, makeListItemName builds a two-line label for one file, and
 * shareFile or zipFile passes a file on.
 */
package com.pelrafen.an3.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.pelrafen.app.R
import ir.mahdi.mzip.zip.ZipArchive
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.OutputStream
import java.util.Date
import java.util.TimeZone
import java.util.logging.Formatter
import java.util.logging.LogManager
import java.util.logging.LogRecord
import java.util.logging.Logger
import java.util.logging.StreamHandler
import org.apache.commons.lang3.time.FastDateFormat
import timber.log.Timber
import unnamed.TxtFileFilter

/**
 * Class to collect logs from memory to files stored on device
 */
class LogCollection {
    companion object {
        /**
         * Folder name under context.cacheDir, used both when writing logs and when listing them.
         */
        val logsDir = "logs"
        val logExt = "txt"
        /**
         * Returns null when the folder is missing or cannot be listed, since listFiles then yields
         * null. Otherwise it returns the files accepted by TxtFileFilter, sorted on negated
         * modification time so the newest comes first.
         */
        fun logs(context: Context): List<File>? = try {
            File(context.cacheDir, logsDir)
        } catch (ex: Exception) {
            null
        }?.listFiles(TxtFileFilter)?.asList()?.sortedBy { -it.lastModified() }

        // returns string with file size and content lines count
        fun makeListItemName(file: File): String {
            val name = file.nameWithoutExtension
            val size = StringUtils.readableFileSize(file.length())
            // Counts lines by reading until readLine returns null. If reading fails, the count so
            // far is kept and the label is still built.
            var lines = 0
            try {
                val reader = BufferedReader(FileReader(file))
                while (true) {
                    reader.readLine() ?: break
                    lines++
                }
            } catch (ex: Exception) {
            }
            // The label has size and line count on its first line and the bare file name on its
            // second.
            return "$size - $lines lines\n$name"
        }

        fun setupLoggingToFile(context: Context) {
            // One formatter serves both the file name and every log line, so file names sort in
            // time order and lines carry millisecond stamps in the device's time zone.
            val dateFormatter = FastDateFormat.getInstance(
                "yyyy.MM.dd_HH.mm.ss.SSS",
                TimeZone.getDefault()
            )

            val logFileNamePrefix = dateFormatter.format(Date())
            // With logExt "txt" the name becomes "<stamp>.log.txt", so each call starts a fresh
            // file.
            val logFileName = "$logFileNamePrefix.log.$logExt"

            val logDir = File(context.cacheDir, logsDir)
            logDir.mkdirs()
            val logFile = File(logDir, logFileName)

            // Append mode keeps earlier lines if a file with this name already exists. This writer
            // is shared by the logging handler and the Timber tree below.
            val bufferedWriter = BufferedWriter(FileWriter(logFile, true))

            val formatter = object : Formatter() {
                override fun format(record: LogRecord): String {
                    val time = dateFormatter.format(Date(record.millis))
                    // Example: an INFO record from com.x.Foo with message hi is written as "<time>
                    // I/Foo: hi".
                    return "$time ${record.level.name.first()}/${
                        record.sourceClassName.split(
                            "."
                        ).lastOrNull()
                    }: ${record.message}\n"
                }
            }

            // Bridges StreamHandler's byte output into the character writer, one byte at a time.
            val stream = object : OutputStream() {
                override fun write(b: Int) {
                    bufferedWriter.append(b.toChar())
                }
            }

            val handler = object : StreamHandler(stream, formatter) {
                override fun publish(record: LogRecord?) {
                    // Flushing after each record moves the handler's buffered text into
                    // bufferedWriter at once. The file itself is written when bufferedWriter
                    // flushes, which the Timber tree does after each line.
                    super.publish(record)
                    flush()
                }
            }

            // Only loggers already registered when this runs get the handler; loggers created
            // later are not intercepted.
            for (loggerName in LogManager.getLogManager().loggerNames) {
                Timber.d("add log interceptor to logger: $loggerName")
                Logger.getLogger(loggerName).addHandler(handler)
            }

            Timber.plant(object : Timber.DebugTree() {

                // Indexed directly by priority. Android's VERBOSE to ASSERT are 2 to 7, so
                // priority 4 (INFO) prints "I", while X and Y only fill indexes 0 and 1.
                val logLabels = listOf("X", "Y", "V", "D", "I", "W", "E", "A")

                // Replaces DebugTree's logcat output with one line in the shared log file, flushed
                // immediately.
                override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                    bufferedWriter.append("${dateFormatter.format(Date())} ${logLabels[priority]}/$tag: $message\n")
                    bufferedWriter.flush()
                }
            })
        }

        // share log file with another application
        fun shareFile(context: Context, file: File?, authority: String) {
            // A null file makes sharing a no-op.
            file ?: return
            // On N and later a content URI from FileProvider is used, and authority must match a
            // FileProvider declared in the manifest.
            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent(Intent.ACTION_SEND).apply {
                    // a file:// URI would cause android.os.FileUriExposedException at attempt to start the intent,
                    // so use FileProvider to create a content:// URI instead
                    val uri = FileProvider.getUriForFile(
                        context,
                        authority,
                        file
                    )
                    putExtra(Intent.EXTRA_STREAM, uri)
                    // Lets the receiving app read the content URI, which it could not open
                    // otherwise.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // The MIME type comes from the provider for this URI; the older branch sets
                    // none.
                    type = context.contentResolver?.getType(uri)
                }
                    .let {
                        // The chooser lets the user pick the receiving app and is titled with the
                        // share_content string.
                        Intent.createChooser(
                            it,
                            context.getString(R.string.share_content)
                        )
                    }
            } else {
                Intent().apply {
                    this.action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                }.let {
                    Intent.createChooser(
                        it,
                        context.getString(R.string.share_content)
                    )
                }
            }
            context.startActivity(intent)
        }

        // compress log file
        fun zipFile(file: File?): File? {
            // The archive is written beside the source, e.g. a.log.txt becomes a.log.txt.zip. The
            // returned File is built from that path, not from any result of ZipArchive.
            val destination = File("${file?.absolutePath}.zip")
            ZipArchive.zip(file?.absolutePath, destination.absolutePath, "")
            return destination
        }
    }
}
