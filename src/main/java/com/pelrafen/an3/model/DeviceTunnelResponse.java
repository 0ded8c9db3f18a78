/*
 * Gson model of a device tunnel reply: protocol version, device token, login, password, device id,
 * and the host, path, schema and full URL. Every field reads the JSON key of the same name and
 * stays null when absent.
 */
package com.pelrafen.an3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class DeviceTunnelResponse {

    @Expose
    @SerializedName("protocolVersion")
    public String protocolVersion;

    @Expose
    @SerializedName("deviceToken")
    public String deviceToken;

    @Expose
    @SerializedName("login")
    public String login;

    @Expose
    @SerializedName("password")
    public String password;

    @Expose
    @SerializedName("deviceId")
    public String deviceId;

    @Expose
    @SerializedName("host")
    public String host;

    @Expose
    @SerializedName("path")
    public String path;

    @Expose
    @SerializedName("schema")
    public String schema;

    @Expose
    @SerializedName("fullUrl")
    public String fullUrl;

}
