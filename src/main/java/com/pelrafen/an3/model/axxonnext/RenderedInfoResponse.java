/*
 * Carries a single raw timestamp string from a rendered info response.
 */
package com.pelrafen.an3.model.axxonnext;

public class RenderedInfoResponse {
    public String timestamp;
}
