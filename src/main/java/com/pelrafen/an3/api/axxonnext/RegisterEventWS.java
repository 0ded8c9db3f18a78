package com.pelrafen.an3.api.axxonnext;

import com.google.gson.annotations.Expose;

/**
 * Sent on the events WebSocket at connect: subscribes this client to server events; the id lets
 * the answers be matched to the request.
 */
public class RegisterEventWS {
    /**
     * The method name is fixed for this message kind; each registration differs only by the uuid
     * it carries.
     */
    @Expose public final String method = "register";
    @Expose public final String uuid;

    public RegisterEventWS(String uuid) {
        this.uuid = uuid;
    }
}
