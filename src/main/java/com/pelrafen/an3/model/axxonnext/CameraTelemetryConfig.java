/*
 * Describes a camera's pan, tilt and zoom capabilities read from JSON, plus a list of feature
 * names. Each axis has up to three move modes, and each mode has string min and max bounds.
 * calculateSteps runs Calculator, which walks degrees, then each axis, then each mode, and writes
 * a step count and a mode name into every mode it reaches. The has… checks report which modes
 * exist and expect degrees and the axes they read to be non-null.
 */
package com.pelrafen.an3.model.axxonnext;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Telemetry configuration of a camera: ranges of the pan, tilt and zoom axes
 * for each moving mode and the list of supported features.
 */
public class CameraTelemetryConfig {

    public static final String  pointMove     = "pointMove";
    public static final String  autoIris      = "autoIris";
    public static final String  autoFocus     = "autoFocus";
    public static final String  areaZoom      = "areaZoom";

    /**
     * byMode stores one of these three values as a mode's name.
     */
    public static final String  moveModeAbsolute   = "absolute";
    public static final String  moveModeRelative   = "relative";
    public static final String  moveModeContinuous = "continuous";

    @Expose                   public Degrees    degrees;

    @Expose                   public List<String> feature = new ArrayList<>();


    public class Degrees {

        @Expose public Pan  pan;
        @Expose public Tilt tilt;
        @Expose public Zoom zoom;

    }

    // =============================================================================================

    public static class MoveMode {

        @Expose public String min;
        @Expose public String max;

        /**
         * Set by Calculator.byMode: at least 1 when both bounds are integers, and 20 otherwise.
         */
        public int step;

        public String getName() { return name; }
        public void  setName(String name) { this.name = name; }

        public String name;
    }

    public static class MoveType {

        @Expose public Absolute   absolute;
        @Expose public Continuous continuous;
        @Expose public Relative   relative;
    }

    // =============================================================================================

    public final class Pan  extends MoveType {}
    public final class Tilt extends MoveType {}
    public final class Zoom extends MoveType {}

    // ---------------------------------------------------------------------------------------------

    public final class Absolute   extends MoveMode {}
    public final class Continuous extends MoveMode {}
    public final class Relative   extends MoveMode {}

    // ---------------------------------------------------------------------------------------------

    // =============================================================================================

    public class Calculator {

        /**
         * Calculator is an inner class, so it needs an enclosing CameraTelemetryConfig, which
         * calculateSteps supplies; speed is read as a percentage of the range.
         */
        public Calculator(int speed) { this.speed = speed; }

        public void process(CameraTelemetryConfig config) {

            // At each level a missing config, degrees block, axis or mode is skipped without
            // error.
            if (config           == null) return;
            if (config.degrees   == null) return;

            byAxis(config.degrees.pan );
            byAxis(config.degrees.tilt);
            byAxis(config.degrees.zoom);

        }

        public void byAxis(MoveType axis) {

            if (axis == null) return;

            byMode(axis.absolute  );
            byMode(axis.continuous);
            byMode(axis.relative  );

        }

        public void byMode(MoveMode mode) {

            if (mode == null) return;

            try {

                // Both bounds must parse; a non-numeric or null bound jumps to the catch, which
                // sets step to 20 and leaves the name unset.
                int min = Integer.parseInt(mode.min);
                int max = Integer.parseInt(mode.max);

                // целевой диапазон - расстояние до нуля, из нескольких вариантов выбираю ближайший
                int range = Math.min(
                        Math.abs(min),
                        Math.abs(max)
                );

                // число шагов определяется заданной скоростью
                mode.step = Math.round(speed / 100f * range);
                // Example: min -100, max 90 and speed 50 give range 90 and step round(45) = 45.
                // Speed 1 with range 30 rounds 0.3 to 0, which this raises to 1.
                mode.step = Math.max(1, mode.step);

                // Exact class match, so a plain MoveMode or any other subclass keeps its name
                // unchanged.
                if (mode.getClass           ().equals(Absolute.class  )) mode.setName(moveModeAbsolute  );
                else
                if (mode.getClass           ().equals(Continuous.class)) mode.setName(moveModeContinuous);
                if (mode.getClass           ().equals(Relative.class  )) mode.setName(moveModeRelative  );

            } catch (NumberFormatException ignored) {

                mode.step = 20; // запасной вариант, если диапазон не задан числами
            }

        }

        public float speed;

    }

    public void calculateSteps(int speed) {

        new Calculator(speed).process(this);

    }

    /**
     * Both pan and tilt must offer the mode; a null degrees or axis throws NullPointerException
     * instead of returning false.
     */
    public boolean hasContinuousMovingMode() {
        return  degrees                   .pan .continuous != null
             && degrees                   .tilt.continuous != null;
    }

    public boolean hasContinuousZoomMode() {
        return  degrees                   .zoom.continuous != null;
    }

    public boolean hasRelativeMovingMode() {
        return  degrees                   .pan .relative != null
                && degrees                .tilt.relative != null;
    }

    public boolean hasRelativeZoomMode() {
        return degrees                    .zoom.relative != null;
    }

}
