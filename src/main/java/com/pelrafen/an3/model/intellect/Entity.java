/*
 * Models an entity with its type, ids, region, zone, linked ids, state and map position, filled
 * through Gson's exposed fields. Value equality covers nearly every field: coordinates are
 * compared exactly with Double.compare, and presets are compared element by element. hashCode uses
 * a subset of those fields, so equal entities still hash alike. The TYPE_ constants hold the type
 * strings known to this code, and toString gives a short id-and-name form.
 */
package com.pelrafen.an3.model.intellect;

import com.google.gson.annotations.Expose;

import java.util.Arrays;
import java.util.Objects;

import unnamed.CameraFunctions;
import unnamed.StringBuilderFactory;

public class Entity {
    public static final String TYPE_MONITOR             = "MONITOR";
    public static final String TYPE_CAM                 = "CAM";
    public static final String TYPE_CAM_IP_DETECTOR     = "CAM_IP_DETECTOR";
    public static final String TYPE_DISPLAY             = "DISPLAY";
    public static final String TYPE_PERSON              = "PERSON";
    // IPVideo
    public static final String TYPE_SLAVE                 = "SLAVE";
    public static final String TYPE_GRABBER             = "GRABBER";
    public static final String TYPE_MACRO               = "MACRO";
    public static final String TYPE_STREAMING_SERVER    = "STREAMING_SERVER";
    // OLXA
    public static final String TYPE_OLXA_LINE           = "OLXA_LINE";
    // RELAY
    public static final String TYPE_RELAY               = "GRELE";
    // Other
    public static final String TYPE_ORION_PRO           = "ORION_PRO";
    public static final String TYPE_RAY                 = "GRAY";

    /**
     * Holds an id, a type and a fullState text, each starting empty. hashCode covers all three,
     * but equals is not overridden here, so Objects.equals on two States in Entity.equals compares
     * identity.
     */
    public static class State {
        @Expose public String id        = "";
        @Expose public String type      = "";
        @Expose public String fullState = "";

        @Override
        public int hashCode() {
            return Objects.hash(fullState, id, type);
        }
    }

    @Expose public String type              = "";
    @Expose public String extId;
    @Expose public String id;
    /**
     * linkedObjects takes no part in equals or hashCode, so entities that differ only here compare
     * equal.
     */
    @Expose public String linkedObjects     = "";
    @Expose public String regionId;
    @Expose public String regionName        = "";
    @Expose public String regionDescription = "";

    @Expose public String zoneId;
    @Expose public String zoneName          = "";
    @Expose public String name              = "";
    @Expose public String telemetryId;
    @Expose public String speakerId;
    @Expose public String micId;
    @Expose public Integer port;
    @Expose public State state;
    @Expose public String cams;
    /**
     * Compared with Arrays.equals, which calls each Preset's equals. Preset does not override
     * equals, so arrays match only when they hold the same objects or are both null.
     */
    @Expose public Metadata.Preset[] presets;
    @Expose public String monitorId          = "";
    @Expose public String monitorName        = "";

    // Std Metadata
    @Expose public double latitide;
    /**
     * Like latitide above and geo_angle below, this defaults to 0.0. equals compares it with
     * Double.compare, so NaN equals NaN while 0.0 differs from -0.0.
     */
    @Expose public double longitude;
    @Expose public double geo_angle;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof keeps equals symmetric: a subclass instance never
        // equals a plain Entity.
        if (o == null || getClass() != o.getClass()) return false;
        Entity acc = (Entity) o;
        // id and name are dereferenced directly, so this entity's id and name must be non-null.
        // The other fields go through the null-tolerant Objects.equals.
        return  Double.compare(acc.latitide, latitide) == 0 &&
                Double.compare(acc.longitude, longitude) == 0 &&
                Double.compare(acc.geo_angle, geo_angle) == 0 &&
                Objects.equals(type, acc.type) &&
                Objects.equals(extId, acc.extId) &&
                id.equals(acc.id) &&
                Objects.equals(regionId, acc.regionId) &&
                Objects.equals(regionName, acc.regionName) &&
                Objects.equals(regionDescription, acc.regionDescription) &&
                Objects.equals(zoneId, acc.zoneId) &&
                Objects.equals(zoneName, acc.zoneName) &&
                name.equals(acc.name) &&
                Objects.equals(telemetryId, acc.telemetryId) &&
                Objects.equals(speakerId, acc.speakerId) &&
                Objects.equals(micId, acc.micId) &&
                Objects.equals(port, acc.port) &&
                Objects.equals(state, acc.state) &&
                Objects.equals(cams, acc.cams) &&
                Objects.equals(monitorId, acc.monitorId) &&
                Objects.equals(monitorName, acc.monitorName) &&
                Arrays.equals(presets, acc.presets);
    }

    /**
     * zoneId and zoneName are hashed and compared in equals; Objects.hash boxes the three
     * doubles.
     */
    @Override
    public int hashCode() {
        // presets is left out although equals checks it; leaving a field out still gives equal
        // entities equal hashes.
        return Objects.hash(type, extId, id, regionId, regionName, regionDescription, zoneId, zoneName, name, telemetryId, speakerId, micId, port, state, cams, monitorId, monitorName, latitide, longitude, geo_angle);
    }

    /**
     * Output looks like Entity{_id='5', name='Hall'}, with the id part written by
     * CameraFunctions.appendJoined.
     */
    @Override
    public String toString() {
        StringBuilder builder = StringBuilderFactory.create("Entity{_id='");
        CameraFunctions.appendJoined(builder, id, '\'', ", name='");
        return builder.append(name).append('\'').append('}').toString();
    }
}
