package com.pelrafen.an3.model.intellect.map;

import com.google.gson.annotations.Expose;

import unnamed.CameraFunctions;
import unnamed.StringBuilderFactory;

/**
 * Point on a floor; id fields start as empty strings rather than null.
 */
public class Point {
    @Expose public String id = "";
    @Expose public String layerId = "";
    @Expose public String mapId = "";
    @Expose public double x;
    @Expose public double y;
    @Expose public double geo_h;
    @Expose public double latitide;
    @Expose public double longitude;
    @Expose public double angle;
    @Expose public double geo_angle;

    /**
     * Only id, x and y appear in this text; the layer, map and geo fields are omitted.
     */
    @Override
    public String toString() {
        StringBuilder       builder = StringBuilderFactory.newBuilder("BuildingMapPoint{_id='");
        CameraFunctions.appendParts(builder, id, '\'', ", x=");
        builder.append(x).append(", y=").append(y);
        builder.append('}');
        return builder.toString();
    }
}
