/*
 * Gson model of stream statistics. getStreamType turns the packed integer code into a StreamType.
 * validate and compare combine that type with frame size and bitrate, and makeFake builds an
 * instance whose type is fixed.
 */
package com.pelrafen.an3.model.axxonnext;

import com.google.gson.annotations.Expose;

public class Statistic {

    public enum StreamType {

         UNKNOWN
        ,MJPEG
        ,H264
        ,H265
        ,MPG4
        ,RTSP
        ;

        /**
         * True for RTSP and MPG4 as well as the two H.26x types.
         */
        public Boolean isH26x() {
          return H264 == this || H265 == this || RTSP == this || MPG4 == this;
        }

    }

    @Expose
    public int mediaType;

    @Expose
    public int streamType;

    @Expose
    public int width;

    @Expose
    public int height;

    @Expose
    public float fps;

    @Expose
    public long bitrate; // in bps

    public boolean validate() {
        return getStreamType() != StreamType.UNKNOWN && width != 0 && height != 0;
    }

    public StreamType getStreamType() {
        // Zero means no code; otherwise each byte becomes one character, lowest byte first.
        if (streamType == 0) return StreamType.UNKNOWN;

        String streamName = String.valueOf(new char[] {
                (char) ( streamType        & 0x000000ff),
                (char) ((streamType >>  8) & 0x000000ff),
                (char) ((streamType >> 16) & 0x000000ff),
                (char) ((streamType & 0xff000000) >> 24)
        });

        // uncompressed formats
        if ("Y42B".equals(streamName)) {
            streamName = "MJPEG";
        }
        // mjpg codecs
        if ("MXPG".equals(streamName)) {
            streamName = "MJPEG";
        }
        // A name matching no constant is logged and treated as MJPEG, so UNKNOWN comes only from
        // zero.
        try {
            return StreamType.valueOf(streamName);
        } catch (Exception e) {
            System.out.println("unknown codec: " + streamName);
            return StreamType.MJPEG;
        }
    }

    @Override
    public String toString() {
        return String.format("%s %dx%d, %.1ffps, %.2fkbps"
                ,getStreamType().name()
                ,width
                ,height
                ,fps
                ,bitrate / 1024f
        );
    }

    public static int compare(Statistic left, Statistic right) {
        // Orders by pixel count, then bitrate, e.g. 1280x720 sorts before 1920x1080 whatever their
        // bitrates.
        int cmp = Integer.compare(left.width * left.height, right.width * right.height);
        if (cmp == 0) {
            cmp = Long.compare(left.bitrate, right.bitrate);
        }
        return cmp;
    }

    /**
     * Создаёт искусственную статистику с заданным типом потока и одинаковыми шириной и высотой.
     */
    public static Statistic makeFake(Statistic.StreamType type, int streamSize) {
        // The anonymous subclass returns the given type and ignores the streamType field, so
        // validate passes whenever the type is not UNKNOWN and streamSize is nonzero.
        Statistic stat = new Statistic() {
            @Override
            public StreamType getStreamType() {
                return type;
            }
        };
        stat.width  = streamSize;
        stat.height = streamSize;

        return stat;
    }
}
