/*
 * Pairs a stream id with optional Statistic data and orders streams by size. compare ranks by
 * pixel area and, on a tie, by bitrate. It reads stat from both arguments, so it is only usable
 * when hasInfo is true for each.
 */
package com.pelrafen.an3.model;

import com.pelrafen.an3.model.axxonnext.Statistic;

import unnamed.StringBuilderFactory;

public class VideoStreamInfo {
    public Statistic stat;
    /**
     * Stream id
     */
    public String id;

    public static int compare(VideoStreamInfo vsi1, VideoStreamInfo vsi2) {
        // Example: 1920x1080 gives 2,073,600 pixels and 1280x720 gives 921,600, so the first ranks
        // higher; equal areas fall through to bitrate.
        final int streamSize1 = vsi1.stat.width * vsi1.stat.height;
        final int streamSize2 = vsi2.stat.width * vsi2.stat.height;
        final int res = Integer.compare(streamSize1, streamSize2);
        if (res == 0)
            return Long.compare(vsi1.stat.bitrate, vsi2.stat.bitrate);
        return res;
    }

    public static VideoStreamInfo create(String id) {
        // Leaves stat null, so hasInfo is false and compare cannot be used with this instance.
        return create(id, null);
    }

    public static VideoStreamInfo create(String id, Statistic stat) {
        final VideoStreamInfo videoStreamInfo = new VideoStreamInfo();
        videoStreamInfo.id = id;
        videoStreamInfo.stat = stat;
        return videoStreamInfo;
    }

    public boolean hasInfo() {
        return this.stat != null;
    }

    @Override
    public String toString() {
        final StringBuilder sb = StringBuilderFactory.create("VideoStreamInfo {'");
        sb.append(id).append("', ");
        // String.valueOf prints "null" when no statistics are attached.
        sb.append(String.valueOf(stat));
        return sb.toString();
    }
}
