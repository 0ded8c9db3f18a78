/*
 * Carries a single uuid string from a response.
 */
package com.pelrafen.an3.model.axxonnext;

public class UuidResponse {
    public String uuid;
}
