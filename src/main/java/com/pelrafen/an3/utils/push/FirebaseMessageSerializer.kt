package com.pelrafen.an3.utils.push

/**
 * Keys of the fields of the "alert" JSON object a push carries.
 */
object FirebaseMessageSerializer {
    /**
     * The values are the field names inside the alert object, so they must match what the sender
     * writes.
     */
    const val SCHEMA_VERSION = "schema_version"
    const val TIMESTAMP = "timestamp"
    const val BODY = "body"
    const val EVENT_ID = "event_id"
    const val APP_FILTER = "app_filter"
    const val RECIPIENTS = "recipients"
}
