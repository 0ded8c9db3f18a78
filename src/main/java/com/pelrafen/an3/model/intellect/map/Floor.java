/*
 * Describes one floor layer of a map, with zoom limits, size in pixels or units, and the points
 * placed on it, all read through Gson's @Expose fields.
 */
package com.pelrafen.an3.model.intellect.map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServerListFormatter;

public class Floor {
    @Expose
    public float zoomMax;
    @Expose
    public float zoomMin;
    @Expose
    public float zoomStep;

    @Expose
    @SerializedName("zoomDef")
    public float zoomDef;

    @Expose
    public String id;
    @Expose
    public String mapId;
    @Expose
    public String name;
    @Expose
    public long width;
    @Expose
    public long height;

    @Expose
    public List<Point> points = new ArrayList<>();

    @Override
    public String toString() {
        // Joins id, mapId, name, width and height with no separators. Then ServerListFormatter
        // adds the points. The zoom values are not part of this text.
        StringBuilder builder = new StringBuilder()
                .append(id)
                .append(mapId)
                .append(name)
                .append(width)
                .append(height);
        return ServerListFormatter.appendToString(points, builder);
    }

    @Override
    public int hashCode() {
        // The hash comes from toString(), so it changes whenever identity, size or points change,
        // but not when zoom settings change.
        return toString().hashCode();
    }
}
