/*
 * Pairs a login and password for a camera. Both are marked @Expose, so Gson serializes them.
 */
package com.pelrafen.an3.model;

import com.google.gson.annotations.Expose;

public class CameraCredentials {

    public CameraCredentials(String login, String password) {
        this.login = login;
        this.password = password;
    }

    @Expose
    public String login;

    @Expose
    public String password;

}
