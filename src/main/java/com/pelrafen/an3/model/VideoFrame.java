/*
 * Carries one video frame: its image bytes, a dateUtc timestamp and an optional map of subtitle
 * texts keyed by integer. The byte array and map are stored as given, without copying. dateUtc is
 * 0 and subtitles is null unless a constructor or setter supplies them.
 */
package com.pelrafen.an3.model;

import java.util.Map;

public class VideoFrame {

    private long dateUtc;
    private final byte[] imageBytes;
    private Map<Integer, String> subtitles;

    public VideoFrame(byte[] b) {
        imageBytes = b;
    }

    public VideoFrame(long dateUtc, byte[] b) {
        this.dateUtc = dateUtc;
        imageBytes = b;
    }

    public VideoFrame(long dateUtc, byte[] b, Map<Integer, String> subtitles) {
        this.dateUtc = dateUtc;
        imageBytes = b;
        this.subtitles = subtitles;
    }

    public static VideoFrame create(long dateUtc, byte[] b) {
        return new VideoFrame(dateUtc, b);
    }

    public long getDateUtc() {
        return dateUtc;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public Map<Integer, String> getSubtitles() {
        return subtitles;
    }

    public void setDateUtc(long dateUtc) {
        this.dateUtc = dateUtc;
    }

    public void setSubtitles(Map<Integer, String> subtitles) {
        this.subtitles = subtitles;
    }
}
