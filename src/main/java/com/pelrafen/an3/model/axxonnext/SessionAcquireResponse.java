/*
 * Gson model holding the numeric session id from the "session_id" key.
 */
package com.pelrafen.an3.model.axxonnext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SessionAcquireResponse {

    @Expose
    @SerializedName("session_id")
    public Integer sessionId;
}
