/*
 * Holds webserver counters read from JSON through Gson's exposed fields, turns the now text into a
 * date with a fallback, and prints the counters as text lines.
 */
package com.pelrafen.an3.model.axxonnext;

import com.google.gson.annotations.Expose;

import java.text.ParseException;

import unnamed.StringBuilderFactory;

public class WebserverStatistic {
    @Expose public String  now;
    @Expose public Long    requests;
    @Expose public Long    requestsPerSecond;
    @Expose public Long    bytesOut;
    @Expose public Long    bytesOutPerSecond;
    @Expose public Long    streams;
    @Expose public Long    uptime;

    /**
     * Parses now on every call; a ParseException is printed and DistantPast is returned, so
     * callers get that fixed value instead of an exception.
     */
    public AxxonNextDateTime getTime() {
        try {
            return new AxxonNextDateTime(now);
        } catch (ParseException e) {
            e.printStackTrace();
            return AxxonNextDateTime.DistantPast;
        }
    }

    @Override
    public String toString() {
        // Writes the listed counters as name=value pairs, each followed by a newline.
        return StringBuilderFactory.create("now=").append(now).append("\n")
                .append("requests=").append(requests).append("\n")
                .append("requestsPerSecond=").append(requestsPerSecond).append("\n")
                .append("bytesOut=").append(bytesOut).append("\n")
                .append("bytesOutPerSecond=").append(bytesOutPerSecond).append("\n")
                .append("streams=").append(streams).append("\n")
                .toString();
    }
}
