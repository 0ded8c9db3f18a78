/*
 * Gson model of a detector event: source camera, timestamp, detector and type strings, rectangles,
 * list-match info and face attributes; List wraps a batch. The nested info classes each decide by
 * their own rule whether they carry data.
 */
package com.pelrafen.an3.model.axxonnext;

import com.google.gson.annotations.Expose;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class AxxonNextDetectorEvent extends AxxonNextEvent {
    @Expose
    public String source;
    @Expose
    public String timestamp;
    @Expose
    public String duration;
    @Expose
    public String origin;
    @Expose
    public String detectorId;
    @Expose
    public String event_type;
    @Expose
    public String alertState;

    @Expose
    public ArrayList<Rectangle> rectangles = new ArrayList<>();
    @Expose
    public ListedInfo listedInfo;
    @Expose
    public FaceInfo faceInfo;

    @Override
    @NotNull
    public String cameraId() {
        // The camera id is the raw source string and stays null when the JSON lacks it.
        return source;
    }

    @Override
    public long time() {
        try {
            // An unparseable timestamp prints the trace and falls back to the current UTC time.
            return new AxxonNextDateTime(this.timestamp).getDateUtc();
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

    public static class List {
        @Expose
        public ArrayList<AxxonNextDetectorEvent> events = new ArrayList<>();
    }

    public static class ListsInfoItem {
        @Expose
        public String list_id;
        @Expose
        public String list_name;

        public boolean isNotEmpty() {
            // Either field being non-null is enough, so an empty string still counts as present.
            return list_id != null || list_name != null;
        }
    }

    public static class Rectangle {
        @Expose
        public String index;
        @Expose
        public String left;
        @Expose
        public String top;
        @Expose
        public String right;
        @Expose
        public String bottom;

        @Override
        public boolean equals(Object o) {
            // Compares all five string fields, null-tolerant; hashCode uses the same fields, so
            // the two stay consistent.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AxxonNextDetectorEvent.Rectangle rectangle = (AxxonNextDetectorEvent.Rectangle) o;
            return
                    Objects.equals(index, rectangle.index) &&
                    Objects.equals(left, rectangle.left) &&
                    Objects.equals(top, rectangle.top) &&
                    Objects.equals(right, rectangle.right) &&
                    Objects.equals(bottom, rectangle.bottom);
        }

        @Override
        public int hashCode() {
            return Objects.hash(index, left, top, right, bottom);
        }
    }

    public static class ListedInfo {
        @Expose
        public String itemId;
        @Expose
        public String itemName;
        @Expose
        public String listId;
        @Expose
        public String listName;
        @Expose
        public String plate;
        @Expose
        public ArrayList<ListsInfoItem> lists_Info;

        public boolean isNotEmpty() {
            // Only itemId decides; plate or list data alone leave this false.
            return itemId != null && !itemId.isEmpty();
        }
    }

    public static class FaceInfo {
        @Expose
        public int age;
        @Expose
        public int gender;

        public boolean isNotEmpty() {
            // Absent values stay at the int default 0, so any positive age or gender makes the
            // face info non-empty.
            return age > 0 || gender > 0;
        }
    }
}
