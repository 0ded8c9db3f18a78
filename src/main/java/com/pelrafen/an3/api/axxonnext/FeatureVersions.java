/*
 * Minimum server version strings of three or four dot-separated parts, each gating one feature.
 * Callers compare a server's version against one of them, as AxxonNextVideo does with
 * server.isVersionGreaterOrEqualTo.
 */
package com.pelrafen.an3.api.axxonnext;

public class FeatureVersions {

    public static final String AN_CONNECT_METHOD = "4.1.1.7200";
    public static final String AN_CAMERA_STATE_BY_WEBSOCKETS = "4.3.0.8031";
    public static final String AN_PTZ_CONFIG = "4.3.0.8340";
    /**
     * Shares its value with AN_ARCHIVE_STREAM_TIMESTAMPS, so both gates switch at the same server
     * version.
     */
    public static final String AN_DEPRECADED = "4.1.1.7389";
    public static final String AN_PTZ_COORD_FORMAT = "4.1.1.7323";
    public static final String AN_ARCHIVE_STREAM_TIMESTAMPS = "4.1.1.7389";
    public static final String AN_ARCHIVE_STREAM_TIMESTAMPS_UPDATE = "4.3.0.8095";
    public static final String AN_GROUPS = "4.0.2.4535";
    public static final String AN_MACRO_USER_DEFINED = "4.4.1.9131";
    public static final String AN_AXXONOONE = "4.5.10.594";
    public static final String AN_EVENTS_SORTING_ORDER = "4.1.0.5678";
    public static final String AN_ARCHIVE_MP4_SPEED = "4.4.1.9151";
    public static final String AN_ALERTS_REACTIONS = "4.5.11";

    public static final String AN_BATCH_CAMERA_STATISTIC = "4.3.5.9035";
    public static final String AN_GROUPS_IN_CAMERA_LIST = "4.3.0.8403";

    /**
     * The IN_ constants sit in a later 4.10 to 4.12 range than the AN_ ones.
     */
    public static final String IN_DEPRECADED = "4.10.4.1340";
    public static final String IN_RTSP_FEATURES_1 = "4.11.0.0";
    public static final String IN_BARCODE_SEND = "4.11.3.3672";
    public static final String IN_PSIM = "4.11.3.0";
    public static final String IN_PUSHES_BEGIN_0 = "4.11.2.2582";
    public static final String IN_PUSHES_BEGIN_1 = "4.12.0.1736";
    public static final String IN_PUSHES_END_0 = "4.12.0";
}
