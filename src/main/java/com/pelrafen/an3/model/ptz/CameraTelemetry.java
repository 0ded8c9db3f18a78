/*
 * Describes the pan, tilt, zoom and focus abilities a camera reports, with its presets.
 */
package com.pelrafen.an3.model.ptz;

public class CameraTelemetry {
    public String telemetryId;
    public boolean isAvailable;

    public Feature pan;
    public Feature tilt;
    public Feature zoom;
    public Feature areaZoom;
    public Feature pointMove;
    public Feature autoFocus;
    public String[] presets;

    /**
     * Because the constructor is private, this is the only way to build an instance from outside.
     * It sets only the id; every Feature and presets stay null.
     */
    public static CameraTelemetry create(final String telemetryId) {
        final CameraTelemetry cameraTelemetry = new CameraTelemetry();
        cameraTelemetry.telemetryId = telemetryId;
        return cameraTelemetry;
    }


    public static enum MovingMode {
        RELATIVE,
        CONTINUOUS,
        ABSOLUTE
    }

    /**
     * Feature is an inner, non-static class, so creating one needs an enclosing instance, as in
     * telemetry.new Feature(). Each Feature holds an enabled flag, a min to max range and the
     * moving modes it allows.
     */
    public class Feature {
        public boolean enabled;
        public int min;
        public int max;
        public MovingMode modes[];
    }

    private CameraTelemetry() {
        // do nothing
    }
}
