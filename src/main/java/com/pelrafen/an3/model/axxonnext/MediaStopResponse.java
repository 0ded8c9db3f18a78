/*
 * Carries a single timestamp string from a media stop response.
 */
package com.pelrafen.an3.model.axxonnext;

public class MediaStopResponse {
    public String timestamp;
}
