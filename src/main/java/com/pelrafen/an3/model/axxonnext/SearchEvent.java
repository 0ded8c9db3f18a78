/*
 * One search hit with timestamp, origin, bounds, plates and accuracy, plus EventsList and
 * Pagination wrappers for a page of hits.
 */
package com.pelrafen.an3.model.axxonnext;

import com.pelrafen.an3.model.Bounds;
import com.google.gson.annotations.Expose;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class SearchEvent {
    @Expose
    public String timestamp;
    @Expose
    public String origin;
    @Expose
    public Bounds position;
    @Expose
    public List<String> plates;
    @Expose
    public Float accuracy; // 0...1

    public static class EventsList {
        @Expose
        public ArrayList<SearchEvent> events = new ArrayList<>();
        @Expose
        public SearchState state;
        @Expose
        public Pagination pagination = new Pagination();
    }

    public static class Pagination {
        @Expose
        public int page;
        @Expose
        public int page_count;
    }

    /**
     * Prints the stack trace and returns null when the timestamp does not parse.
     */
    public AxxonNextDateTime getTime() {
        try {
            return new AxxonNextDateTime(this.timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // Accuracy is shown as a rounded percentage, e.g. 0.876 gives 88; a null accuracy throws
        // here.
        return String.format("%d %s %s", Math.round(accuracy * 100), timestamp, origin);
    }
}
