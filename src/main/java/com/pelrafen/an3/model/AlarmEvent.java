/*
 * Holds one alert event with its source entity, state, detector rectangles and optional face or
 * list-match details. Equality and hashing rest only on id, time, entity and type.
 * getDetectorBounds turns the rectangle coordinate strings into float bounds and keeps only those
 * Bounds accepts.
 */
package com.pelrafen.an3.model;

import com.annimon.stream.Stream;
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime;
import com.pelrafen.an3.model.axxonnext.AxxonNextDetectorEvent;
import com.pelrafen.an3.model.axxonnext.alerts.AlertState;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Alert event; equality and hashing use the same fields.
 */
@SuppressWarnings("unused")
public class AlarmEvent {


    /**
     * Formatted through AxxonNextDateTime in toString and compared exactly in equals.
     */
    public long dateUtc;

    public String entityName;
    public String entityId;
    public String title;
    public String sourceId;
    public String alertId;
    public Long serverId;
    public String description;
    public AlertState alertState;
    public Long _id;
    public String type = "";
    public int duration;
    public Object tag = "";
    /**
     * Starts empty, so an event without rectangles yields an empty bounds list.
     */
    public List<AxxonNextDetectorEvent.Rectangle> rectangles = new ArrayList<>();
    public AxxonNextDetectorEvent.ListedInfo listedInfo;
    public AxxonNextDetectorEvent.FaceInfo faceInfo;


    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == null) {
            return false;
        } else
        if (o instanceof AlarmEvent) {
            AlarmEvent at = (AlarmEvent) o;
            // Equality compares only _id, dateUtc, entityId and type; _id and entityId may be null.
            result = Objects.equals(at._id, this._id) && at.dateUtc == this.dateUtc && Objects.equals(at.entityId, this.entityId) && Objects.equals(at.type, this.type);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares.
        return Objects.hash(_id, dateUtc, entityId, type);
    }

    @Override
    public String toString() {
        return "AlarmEvent{" +
                "dateUtc=" + AxxonNextDateTime.from(dateUtc) +
                ", entityName='" + entityName + '\'' +
                ", title='" + title + '\'' +
                ", entityId='" + entityId + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", alarmId='" + alertId + '\'' +
                '}';
    }

    /**
     * Commas become dots, so "0,25" parses as 0.25. A null coordinate or non-numeric text throws,
     * and the exception leaves getDetectorBounds, so one bad rectangle aborts the whole list.
     */
    public static Bounds toBounds(AxxonNextDetectorEvent.Rectangle rectangle) {
        Bounds result = new Bounds();
        result.left = Float.parseFloat(rectangle.left.replace(",", "."));
        result.top = Float.parseFloat(rectangle.top.replace(",", "."));
        result.right = Float.parseFloat(rectangle.right.replace(",", "."));
        result.bottom = Float.parseFloat(rectangle.bottom.replace(",", "."));
        return result;
    }

    /**
     * Converts every rectangle first, then drops those for which Bounds.validate is false. The
     * result is a new list, and rectangles is not changed.
     */
    public List<Bounds> getDetectorBounds() {
        return Stream.of(rectangles)
                .map(AlarmEvent::toBounds)
                .filter(Bounds::validate)
                .withoutNulls()
                .toList();
    }


}
