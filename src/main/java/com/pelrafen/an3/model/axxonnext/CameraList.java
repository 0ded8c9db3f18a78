/*
 * Gson model of a camera listing: a token string plus cameras, each with display data, flags and
 * lists of archives, audio and video streams, detectors, PTZ units and groups. Every list defaults
 * to an immutable empty list, so a key missing from the JSON reads as empty rather than null,
 * though adding to such a default throws. Several classes take the JSON key "accessPoint" as their
 * id.
 */
package com.pelrafen.an3.model.axxonnext;

import com.pelrafen.an3.api.util.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class CameraList {
    @Expose
    public String nextPageToken;

    @Expose
    public List<CameraFromList> cameras = Collections.emptyList();

    public static class CameraFromList {
        @Expose
        public String displayName = "";
        @Expose
        public String model = "";
        @Expose
        public String comment = "";
        @Expose
        public String vendor = "";
        @Expose
        public String displayId = "";
        @Expose
        public String ipAddress = "";
        @Expose
        public String longitude = "";
        @Expose
        public String latitude = "";
        @Expose
        public String azimuth = "";
        /**
         * Defaults to true, so a camera whose JSON omits the flag counts as activated.
         */
        @Expose
        public boolean isActivated = true;
        @Expose
        public List<StreamIdContainer> archives = Collections.emptyList();
        @Expose
        public List<StreamIdContainer> audioStreams = Collections.emptyList();
        @Expose
        public List<Detector> detectors = Collections.emptyList();
        @Expose
        public List<Ptz> ptzs = Collections.emptyList();
        @Expose
        public List<String> groups = Collections.emptyList();
        @Expose
        public List<StreamIdContainer> videoStreams = Collections.emptyList();
        @Expose
        public int numberOfCameraInActivators;
        @Expose
        public String detailedCameraId;

        /**
         * Uses only the first video stream, passed through StringUtils.trimHosts; returns null
         * when there are no video streams.
         */
        @Nullable
        public String getStreamId() {
            if (!videoStreams.isEmpty()) {
                return StringUtils.trimHosts(videoStreams.get(0).id);
            } else
                return null;
        }
    }

    public static class StreamIdContainer {
        /**
         * Maps the JSON key "default", which is a Java keyword and cannot be a field name.
         */
        @SerializedName("default")
        @Expose
        public boolean isDefault = false;
        @Expose
        @SerializedName("storage")
        public String storage;
        @Expose
        @SerializedName("storageDisplayName")
        public String storageDisplayName;
        @Expose
        @SerializedName("accessPoint")
        public String id;
        @Expose
        @SerializedName("isEmbedded")
        public boolean isEmbedded = false;
    }

    public static class Detector {
        @Expose
        @SerializedName("displayName")
        public String displayName;
        @Expose
        @SerializedName("accessPoint")
        public String id;
        @Expose
        public boolean isActivated = true;
        /**
         * The JSON key "events" lands in eventTypes.
         */
        @Expose
        @SerializedName("events")
        public List<String> eventTypes;
        @Expose
        public String detectorType = "";
    }

    public static class Ptz {
        /**
         * The JSON key here is "is_active", unlike the camera's isActivated.
         */
        @Expose
        @SerializedName("is_active")
        public boolean isActive = false;
        @Expose
        @SerializedName("accessPoint")
        public String id = "";

        /**
         * Each feature object is pre-created, so a missing key leaves its four flags false rather
         * than a null feature.
         */
        @Expose
        public PtzFeature move = new PtzFeature();
        @Expose
        public PtzFeature zoom = new PtzFeature();
        @Expose
        public PtzFeature iris = new PtzFeature();
        @Expose
        public PtzFeature focus = new PtzFeature();

        @Expose
        public boolean areaZoom = false;
        @Expose
        public boolean pointMove = false;
    }

    /**
     * Capability flags of one PTZ feature, all false unless the JSON sets them.
     */
    public static class PtzFeature {
        @Expose
        public boolean isAbsolute = false;
        @Expose
        public boolean isContinous = false;
        @Expose
        public boolean isRelative = false;
        @Expose
        public boolean isAuto = false;
    }
}
