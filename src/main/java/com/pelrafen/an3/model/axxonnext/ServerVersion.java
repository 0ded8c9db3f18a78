/*
 * Gson model of server version strings; the two pack versions use capitalized JSON keys and
 * default to empty strings.
 */
package com.pelrafen.an3.model.axxonnext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerVersion {
    @Expose
    public String version;

    @Expose @SerializedName("DetectorPackVersion")
    public String detectorPackVersion = "";

    @Expose @SerializedName("DriverPackVersion")
    public String driverPackVersion = "";
}
