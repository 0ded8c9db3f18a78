package unnamed

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.util.Base64

import com.pelrafen.an3.screens.maps.MapsPresenter
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.datatransport.runtime.util.PriorityMapping
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

import java.util.Arrays

/**
 * Serves two callbacks: the arguments are either an event store, an event and its transport context
 * (for [apply]), or a maps presenter and two corner points (for [onMyLocationButtonClick]).
 */
class EventStoreInserter(
    private val allUserMapsItem: Any,
    private val latLngcenter: Any,
    private val latLngcurPosNew: Any
) : GoogleMap.OnMyLocationButtonClickListener, SQLiteEventStore.Function<SQLiteDatabase, Long> {

    override fun apply(database: SQLiteDatabase): Long {
        val eventStore = allUserMapsItem as SQLiteEventStore
        val event = latLngcenter as EventInternal
        val transportContext = latLngcurPosNew as TransportContext
        // The database size is page_size times page_count; for example 4096-byte pages times 2500
        // pages is 10,240,000 bytes.
        val pageCount = eventStore.a().compileStatement("PRAGMA page_count").simpleQueryForLong()
        val dbSize = eventStore.a().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
        // At or over the limit, the event is recorded as dropped for CACHE_FULL and -1 is returned
        // instead of a row id.
        if (dbSize >= eventStore.d.e()) {
            eventStore.recordLogEventDropped(1L, LogEventDropped.Reason.CACHE_FULL, event.transportName)
            return -1L
        }
        // Reuses an existing transport context row, or else inserts one and uses its new row id.
        val contextId: Long = eventStore.c(database, transportContext) ?: run {
            val values = ContentValues()
            values.put("backend_name", transportContext.backendName)
            values.put("priority", PriorityMapping.toInt(transportContext.priority))
            // A new context starts with next_request_ms of 0.
            values.put("next_request_ms", 0)
            // Extras are stored as Base64 text and left out of the row when absent.
            if (transportContext.extras != null) {
                values.put("extras", Base64.encodeToString(transportContext.extras, Base64.DEFAULT))
            }
            database.insert("transport_contexts", null, values)
        }
        val maxBlobSize = eventStore.d.d()
        val bytes = event.encodedPayload.bytes
        // Payloads that do not fit in one row are split into event_payloads chunks
        val inline = bytes.size <= maxBlobSize
        val values = ContentValues()
        values.put("context_id", contextId)
        values.put("transport_name", event.transportName)
        values.put("timestamp_ms", event.eventMillis)
        values.put("uptime_ms", event.uptimeMillis)
        values.put("payload_encoding", event.encodedPayload.encoding.name)
        values.put("code", event.code)
        values.put("num_attempts", 0)
        values.put("inline", inline)
        // Chunked events keep an empty payload in the main row, and the bytes go to
        // event_payloads.
        values.put("payload", if (inline) bytes else ByteArray(0))
        val eventId = database.insert("events", null, values)
        if (!inline) {
            // With 2500 bytes and a 1000-byte limit, this gives 3 chunks of 1000, 1000 and 500
            // bytes.
            val chunkCount = Math.ceil(bytes.size.toDouble() / maxBlobSize).toInt()
            // sequence_num starts at 1, so the chunks are rebuilt in ascending order.
            for (i in 1..chunkCount) {
                val chunk = Arrays.copyOfRange(bytes, (i - 1) * maxBlobSize, Math.min(i * maxBlobSize, bytes.size))
                val chunkValues = ContentValues()
                chunkValues.put("event_id", eventId)
                chunkValues.put("sequence_num", i)
                chunkValues.put("bytes", chunk)
                database.insert("event_payloads", null, chunkValues)
            }
        }
        // Each metadata entry becomes its own row linked to the event id.
        for ((key, value) in event.metadata) {
            val metadataValues = ContentValues()
            metadataValues.put("event_id", eventId)
            metadataValues.put("name", key)
            metadataValues.put("value", value)
            database.insert("event_metadata", null, metadataValues)
        }
        return eventId
    }

    override fun onMyLocationButtonClick(): Boolean {
        val presenter = allUserMapsItem as MapsPresenter
        val lbPoint = latLngcenter as LatLng
        val rtPoint = latLngcurPosNew as LatLng
        presenter.adjustMap(lbPoint, rtPoint, true)
        return true
    }
}
