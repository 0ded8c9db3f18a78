/*
 * Containers for a profile reply: Response holds names, a photo field and a numeric id, and
 * ResponsesList wraps them in a list that starts empty and mutable.
 */
package com.pelrafen.an3.model.axxonnext.cloud;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class LoginResponseVk {
    public static class Response {
        @Expose public String firstName;
        @Expose public String lastName;
        @Expose public String photo200;
        @Expose public Integer id;

    }

    public static class ResponsesList {
        @Expose public ArrayList<Response> responses = new ArrayList<>();
    }
}
