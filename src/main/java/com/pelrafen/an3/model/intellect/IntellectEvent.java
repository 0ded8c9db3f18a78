/*
 * Holds one event with its type id, description, extra info, parameters, timestamp text and object
 * id, and maps them onto the Event interface. List wraps events for a JSON array named events.
 */
package com.pelrafen.an3.model.intellect;

import com.pelrafen.an3.model.Event;
import com.google.gson.annotations.Expose;

import java.text.ParseException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class IntellectEvent implements Event {
    public static class List {
        @Expose
        public ArrayList<IntellectEvent> events = new ArrayList<>();
    }

    public String id;
    public String description;
    public String addInfo;
    public String params0;
    public String params1;
    public String params2;
    public String params3;
    public String ts;
    public String objectId;

    @Override
    public long time() {
        // Parses ts on every call; on a ParseException the trace is printed and 0 is returned, so
        // an unparsable timestamp reads as time zero.
        try {
            IntellectDateTime dt = new IntellectDateTime(ts);
            return dt.getDateUtc();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @NotNull
    @Override
    public String cameraId() {
        return objectId;
    }

    @NotNull
    @Override
    public String getType() {
        // getType and id() both return the same id field.
        return id;
    }

    @NotNull
    @Override
    public String description() {
        return description;
    }

    @NotNull
    @Override
    public String id() {
        return id;
    }
}
