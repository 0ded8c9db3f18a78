/*
 * Imports and exports lists of server connection strings, and renders a server's share URI as a QR
 * bitmap. Export turns every locally created server into its ASCII share URI and writes the list
 * as a JSON string array. Import parses that same shape, strips the first "serverurl" marker from
 * each entry, and stores a local server unless an equal one already exists. Intents reach
 * attemptToImport, files are read by importFromUri, and each import path through importFromUri or
 * readSettings ends by posting a ConfigImportedEvent. The duplicateFound flag is shared state:
 * importServers sets it, and its callers read it right afterwards to build the event.
 */
package com.pelrafen.an3.utils

import android.Manifest
import android.content.ClipData
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.OpenableColumns
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.rxBus.RxBus
import com.pelrafen.an3.utils.rxEvents.ConfigImportedEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.tbruyelle.rxpermissions3.RxPermissions
import java.util.Hashtable
import timber.log.Timber
import unnamed.ServerNextLogger

/**
 * Uses the database to read and store servers, the bus to report import results, and Gson for the
 * JSON list format.
 */
class ConfigImporter(
    context: Context,
    private val db: IDb,
    private val rxBus: RxBus,
    private val gson: Gson,
) {

    private val contentResolver: ContentResolver = context.contentResolver

    private val serverUrlKey = "serverurl"

    /**
     * Set to true by importServers when any entry matched an existing or earlier server. It is
     * reset once parsing succeeds and is read by importFromUri and readSettings when they post the
     * event.
     */
    private var duplicateFound: Boolean = false

    // region qr-code
    private val backgroundColor = Color.WHITE
    private val foregroundColor = Color.BLACK

    @Throws(WriterException::class)
    fun encodeToBitmap(contents: String, format: BarcodeFormat, width: Int, height: Int): Bitmap {
        // Null means no CHARACTER_SET hint is passed, so the writer falls back to its own default.
        val encoding = guessAppropriateEncoding(contents)
        // The hints map is only created when an encoding was chosen; otherwise null is passed to
        // encode.
        val hints = encoding?.let { Hashtable<EncodeHintType, Any?>(2) }
        hints?.let { it[EncodeHintType.CHARACTER_SET] = encoding }
        val writer = MultiFormatWriter()
        val bitMatrix = writer.encode(contents, format, width, height, hints)
        val imageWidth = bitMatrix.width
        val imageHeight = bitMatrix.height
        val pixelsCount = imageWidth * imageHeight
        val pixels = IntArray(pixelsCount)
        // Pixels are laid out row by row. In a 1000-wide matrix, x=5 on row y=2 lands at index
        // 2*1000+5 = 2005. Set modules become black and the rest white.
        for (y in 0 until imageHeight) {
            val offset = y * imageWidth
            for (x in 0 until imageWidth) {
                pixels[offset + x] = if (bitMatrix[x, y]) foregroundColor else backgroundColor
            }
        }
        // The bitmap's size comes from the matrix, not from the width and height that were asked
        // for.
        val bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight)
        return bitmap
    }

    private fun guessAppropriateEncoding(contents: CharSequence): String? {
        // Very crude at the moment
        for (i in contents.indices) {
            // Any character above 0xFF does not fit in one Latin-1 byte, so the whole content is
            // flagged as UTF-8. A lone "é" (0xE9) still returns null, while "€" (0x20AC) returns
            // UTF-8.
            if (contents[i].code > 0xFF) {
                return "UTF-8"
            }
        }
        return null
    }

    /**
     * Returns null if the writer throws WriterException. The 1000x1000 size is only a request
     * passed to the writer.
     */
    fun encodeServerToQrCode(serverId: Long): Bitmap? {
        val server = db.getServerById(serverId)
        val stringUri = server.shareUri.toASCIIString()
        var qrCode: Bitmap? = null
        try {
            qrCode = encodeToBitmap(stringUri, BarcodeFormat.QR_CODE, 1000, 1000)

        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return qrCode
    }
    // endregion

    fun importServers(connectionsString: String?): Boolean {
        // Null or empty content is rejected before anything is parsed or stored.
        if (connectionsString.isNullOrEmpty()) {
            Timber.e("cant import settings: content is empty")
            return false
        }
        Timber.d(connectionsString)
        val list: List<String> = try {
            val type = object : TypeToken<List<String>>() {}.type
            // A JSON literal null parses to null and is turned into an exception here, so it fails
            // the same way as malformed JSON.
            gson.fromJson<List<String>?>(connectionsString, type) ?: throw Exception("cant import settings: showError parsing input json")
        } catch (e: Exception) {
            Timber.e(e)
            return false
        }
        Timber.d("connectionStrings size=%s", list.size.toString())
        duplicateFound = false
        // The set starts with every stored server, and each new server is added as it is stored.
        // Duplicates are therefore caught both against the database and within the same list,
        // using Server's own equality.
        val dbServers = HashSet<Server>()
        dbServers.addAll(db.getServers())

        for (connStr in list) {
            // Removes only the first literal occurrence of "serverurl", wherever it appears in the
            // entry.
            val connectionWoKey = connStr.replaceFirst(serverUrlKey, "")
            // Built with id -1L; the id returned by putServer is only logged.
            val server = Server.createLocal(-1L, connectionWoKey)
            val isUnique = dbServers.add(server)
            if (isUnique) {
                val id = db.putServer(server)
                Timber.d("add server: %d %s", id, server.toString())
            } else {
                duplicateFound = true
                Timber.d("server already in list: %s", server.toString())
            }
        }
        // True means the JSON parsed, even if every entry was a duplicate and nothing was stored.
        return true
    }


    fun importFromUri(uri: Uri) {
        var success = false
        try {
            // A null stream makes !! throw; the catch below then posts a failed event.
            val inputStream = contentResolver.openInputStream(uri)!!
            val connectionsString = inputStream.bufferedReader().use { it.readText() }
            success = importServers(connectionsString)
            // The event is posted whether importServers returned true or false.
            rxBus.post(ConfigImportedEvent(success, duplicateFound))
        } catch (e: Exception) {
            rxBus.post(ConfigImportedEvent(false, false))
            Timber.e(e)
        }
    }

    //region FILE
    fun makeExportString(): String {
        // Only servers with origin LOCAL are exported, as a JSON array of their ASCII share URIs,
        // which is the same shape importServers reads back.
        val servers = db.getServers().filter { it.origin == Server.Origin.LOCAL }
        val connectionStrings = servers.map { server ->
            val stringUri = server.shareUri.toASCIIString()
            stringUri
        }
        return gson.toJson(connectionStrings)
    }

    /**
     * Imports a string already in memory. Unlike importServers, it catches exceptions thrown while
     * storing and always posts a ConfigImportedEvent.
     */
    fun readSettings(content: String?): Boolean {
        var success: Boolean
        try {
            success = importServers(content)
        } catch (e: Exception) {
            success = false
            Timber.e(e)
        }
        rxBus.post(ConfigImportedEvent(success, duplicateFound))
        return success
    }
    //endregion FILE

    fun attemptToImport(rxPermissions: RxPermissions, intent: Intent?) {
        // A null intent does nothing, and so does any action other than VIEW or SEND.
        intent ?: return
        when (intent.action) {
            Intent.ACTION_VIEW -> {
                if (ContentResolver.SCHEME_CONTENT == intent.scheme) {
                    try {
                        // The display name is looked up only for the log line. If the query
                        // throws, the exception is printed and the import is skipped.
                        val cursor = contentResolver.query(intent.data!!, null, null, null, null)
                        cursor!!.moveToFirst()
                        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        var displayName: String? = null
                        if (nameIndex >= 0) {
                            displayName = cursor.getString(nameIndex)
                        }
                        Timber.d(
                            "Content intent detected: %s : %s : %s : %s",
                            intent.action,
                            intent.dataString,
                            intent.type,
                            displayName
                        )
                        importFromUri(intent.data!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (ContentResolver.SCHEME_FILE == intent.scheme) {
                    Timber.d(
                        "File intent detected: %s : %s : %s : %s",
                        intent.action,
                        intent.dataString,
                        intent.type,
                        intent.data!!.lastPathSegment
                    )
                    // File URIs are imported from the permission request's callback. Errors from
                    // the request go to the shared error consumer.
                    rxPermissions
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(
                            { granted ->
                                importFromUri(intent.data!!)
                            },
                            ServerNextLogger.errorConsumer
                        )
                }
            }
            Intent.ACTION_SEND -> {
                // Any other MIME type on a SEND intent is ignored.
                when (intent.type) {
                    "application/axxonnext+connectionsettings" -> {
                        // Only the first clip item is used. A missing clip or URI ends the call
                        // without posting an event.
                        val item: ClipData.Item? = intent.clipData?.getItemAt(0)
                        val uri = item?.uri
                        if (uri == null) {
                            return
                        }
                        importFromUri(uri)
                    }
                }
            }
        }
    }
}
