/*
 * Gson model of an alarm event with initiator, raise time, zone, detector name, reason strings and
 * an optional reaction; List wraps a batch. Camera id and description are always empty strings,
 * and time comes from raisedAt.
 */
package com.pelrafen.an3.model.axxonnext;

import com.pelrafen.an3.model.axxonnext.alerts.Severity;
import com.google.gson.annotations.Expose;

import java.text.ParseException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class AxxonNextAlarmEvent extends AxxonNextEvent {
    @Expose
    public String initiator;
    @Expose
    public String raisedAt;
    @Expose
    public Reaction reaction;
    @Expose
    public String zone;
    @Expose
    public String detectorName;
    @Expose
    public ArrayList<String> reasons = new ArrayList<>();

    @Override
    @NotNull
    public String cameraId() {
        return "";
    }

    @Override
    public long time() {
        try {
            // An unparseable raisedAt prints the trace and falls back to the current UTC time.
            return new AxxonNextDateTime(this.raisedAt).getDateUtc();
        } catch (ParseException e) {
            e.printStackTrace();
            return AxxonNextDateTime.nowUtc().getDateUtc();
        }
    }

    @NotNull
    @Override
    public String description() {
        return "";
    }

    public enum EventReason {
        armed,
        disarmed,
        userAlert,
        ruleAlert,
        videoDetector,
        audioDetector,
        ray
    }

    public static class List {
        @Expose
        public ArrayList<AxxonNextAlarmEvent> events = new ArrayList<>();
    }

    /**
     * Every reaction field has a default, so a key absent from the JSON leaves an empty string or
     * Severity.unclassified rather than null.
     */
    public static class Reaction {
        @Expose
        public String message = "";
        @Expose
        public String user = "";
        @Expose
        public String reactedAt = "";
        @Expose
        public Severity severity = Severity.unclassified;
    }
}
