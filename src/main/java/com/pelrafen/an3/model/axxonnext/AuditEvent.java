/*
 * Gson model of an audit event with a type, a timestamp string and a string map, plus a wrapper
 * holding a list of them.
 */
package com.pelrafen.an3.model.axxonnext;

import com.google.gson.annotations.Expose;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuditEvent {
    @Expose
    public Integer eventType;
    @Expose
    public String timestamp;
    @Expose
    public Map<String, String> data;

    @Override
    public boolean equals(Object o) {
        if (o instanceof AuditEvent) {
            AuditEvent other = (AuditEvent) o;
            // Equality ignores data; a null eventType or timestamp on the other event throws.
            return other.eventType.equals(eventType) && other.timestamp.equals(timestamp);
        }
        return false;
    }

    public AxxonNextDateTime getTime() {
        try {
            return new AxxonNextDateTime(timestamp);
        } catch (ParseException exception) {
            exception.printStackTrace();
            // An unparseable timestamp prints the trace and falls back to DistantPast.
            return AxxonNextDateTime.DistantPast;
        }
    }

    public static class EventsList {
        @Expose
        public List<AuditEvent> events = new ArrayList<>();
    }
}
