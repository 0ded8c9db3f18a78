/*
 * Gson model of stream access parameters for http, rtsp and an http proxy, each a path, port and
 * description.
 */
package com.pelrafen.an3.model.axxonnext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RtspParams {

    /**
     * Port is text, "0" by default, with an empty path; the three sections below start as such
     * items, so a missing one is never null.
     */
    public static class ParamsItem {
        @Expose
        @SerializedName("path")
        public String path = "";

        @Expose
        @SerializedName("port")
        public String port = "0";

        @Expose
        @SerializedName("description")
        public String description;
    }

    @Expose
    @SerializedName("http")
    public ParamsItem http = new ParamsItem();

    @Expose
    @SerializedName("rtsp")
    public ParamsItem rtsp = new ParamsItem();

    @Expose
    @SerializedName("httpproxy")
    public ParamsItem httpproxy = new ParamsItem();
}
