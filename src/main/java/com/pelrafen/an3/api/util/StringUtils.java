/*
 * Extends the Commons Lang string helpers with two things: parsing a duration string into a whole
 * number, and adding or stripping a "hosts/" prefix.
 */
package com.pelrafen.an3.api.util;

import unnamed.TextUtils2;

public class StringUtils extends org.apache.commons.lang3.StringUtils {

    public static int parseEventDuration(String duration) {
        int value = 0;
        try {
            float f = Float.parseFloat(duration);
            // Values between 0 and 0.5 get 1 added so they round to 1 rather than 0. For example,
            // 0.3 becomes 1.3, which rounds to 1. Unparsable or null input leaves 0.
            if (f > 0 && f < 0.5) {
                f = f + 1.0f;
            }
            value = Math.round(f);
        } catch (Exception e) {
        }
        return value;
    }

    public static String trimHosts(String v) {
        String host = v != null ? v.replaceFirst("hosts/", "") : "";
        return host;
    }

    public static String withHosts(String v) {
        if (v.isEmpty()) {
            return v;
        } else if (!v.startsWith("hosts/")) {
            return TextUtils2.concat("hosts/", v);
        }
        return v;
    }
}
