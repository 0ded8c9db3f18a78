package com.pelrafen.an3.utils.push

import com.pelrafen.an3.model.push.PushEvent

object PushMapper {
    /**
     * The alert's body and event id win over the plain data fields; the id is taken the same way
     * PushEvent takes it, so a tapped notification and its event agree.
     */
    fun map(data: Map<String, String>, axxonAlert: Map<String, String>): PushMessage {
        // Null when the alert carries no event id.
        val eventId = axxonAlert[FirebaseMessageSerializer.EVENT_ID]
        val event = PushEvent(eventId, data)
        // data is copied into a HashMap so PushMessage stays Serializable for the Intent extra.
        return PushMessage(
            event.id,
            eventId,
            event.title.orEmpty(),
            axxonAlert[FirebaseMessageSerializer.BODY] ?: event.body.orEmpty(),
            HashMap(data),
        )
    }
}
