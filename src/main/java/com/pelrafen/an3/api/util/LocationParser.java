/*
 * Finds a bracketed list of numbers in a name such as "Cam [55.7, 37.6, 90]". cleanName removes
 * that list. parse reads latitude, longitude and an optional angle from it into a Location, and
 * leaves the defaults when no list matches.
 */
package com.pelrafen.an3.api.util;

import com.pelrafen.an3.model.Location;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationParser {

    /**
     * Needs at least two numbers, with optional spaces after the brackets and commas but none
     * before a comma.
     */
    public static Pattern COORDINATES_PATTERN = Pattern.compile("\\[\\s*-?\\d+(\\.\\d+)?,\\s*-?\\d+(\\.\\d+)?(,\\s*-?\\d+(\\.\\d+)?)*\\s*\\]");
    public static Pattern NUMBER_PATTERN = Pattern.compile("-?\\d+(\\.\\d+)?");

    public String cleanName(String name) {
        Matcher matcher = COORDINATES_PATTERN.matcher(name);
        // Removes every occurrence of the matched text but not the spaces around it, so "Cam [1,
        // 2]" becomes "Cam ".
        return matcher.find() ? name.replace(matcher.group(), "") : name;
    }

    public Location parse(String name) {
        Location location = new Location();
        Matcher matcher = COORDINATES_PATTERN.matcher(name);
        if (matcher.find()) {
            String coordinateStr = name.substring(matcher.start(), matcher.end());
            Matcher coordinateMatcher = NUMBER_PATTERN.matcher(coordinateStr);

            if (coordinateMatcher.find()) {
                double latitude = Double.parseDouble(coordinateMatcher.group());
                // A value outside its valid range is stored as 0, not clamped.
                location.latitude = latitude < -90 || latitude > 90 ? 0 : latitude;
            }

            if (coordinateMatcher.find()) {
                double longitude = Double.parseDouble(coordinateMatcher.group());
                location.longitude = longitude < -180 || longitude > 180 ? 0 : longitude;
            }

            // The search resumes after the longitude and stops before the closing ']'; only the
            // third number is used, and any later ones are ignored.
            coordinateMatcher = NUMBER_PATTERN.matcher(coordinateStr).region(coordinateMatcher.end(), coordinateStr.length() - 1);

            if (coordinateMatcher.find()) {
                double angle = Double.parseDouble(coordinateMatcher.group());
                // Brings the angle into [0, 360): -90 becomes 270 and 725 becomes 5.
                while (angle < 0) {
                    angle += 360;
                }
                while (angle >= 360) {
                    angle -= 360;
                }
                location.angle = angle;
            }
        }

        return location;
    }
}
