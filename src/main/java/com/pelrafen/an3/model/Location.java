/*
 * A position with latitude, longitude and angle, where 0.0 marks a value as unset. The string
 * constructor accepts comma or dot decimals and turns unparsable text into 0.0. Equality compares
 * hash sums, and validate reports whether either coordinate is set.
 */
package com.pelrafen.an3.model;

public class Location {

    public static final String INVALID_STR = "0.000000";
    public static final double INVALID = 0.0;

    public double latitude = INVALID;
    public double longitude = INVALID;
    public double angle = INVALID;


    public Location() {

    }


    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * All three strings must be non-null, because parse calls replace before its try block.
     */
    public Location(String latitude, String longitude, String angle) {
        this.latitude = parse(latitude);
        this.longitude = parse(longitude);
        this.angle = parse(angle);
    }

    /**
     * "55,75" becomes "55.75" and parses to 55.75. "0,000000" matches the invalid text and gives
     * 0.0, and "abc" also gives 0.0.
     */
    private double parse(String what) {
        String fixed = what.replace(",", ".");
        if (INVALID_STR.equals(fixed)) {
            return INVALID;
        } else {
            try {
                double result = Double.parseDouble(fixed);
                return result;
            } catch (Exception ignore) {}
        }
        return INVALID;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Location) {
            return ((Location)obj).hashCode() == hashCode();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() +
                Double.valueOf(longitude).hashCode() +
                Double.valueOf(angle).hashCode();
    }

    @Override
    public String toString() {
        return "Location{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", angle=" + angle +
                '}';
    }

    /**
     * Valid when either coordinate is nonzero. For example (0, 30.5) passes and (0, 0) fails;
     * angle is ignored.
     */
    public boolean validate() {
        boolean isCorrectLatitude = latitude != INVALID;
        boolean isCorrectLongitude = longitude != INVALID;
        return isCorrectLatitude || isCorrectLongitude;
    }

    public boolean hasAngle() {
        return angle != INVALID;
    }

}
