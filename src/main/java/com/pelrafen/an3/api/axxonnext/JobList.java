package com.pelrafen.an3.api.axxonnext;

import com.google.gson.annotations.Expose;

/**
 * Sent on the events WebSocket after RegisterEventWS: asks for the list of running jobs; the id
 * lets the answer be matched to the request.
 */
public class JobList {
    /**
     * The method name is fixed for this message kind; only the uuid differs between requests.
     */
    @Expose public final String method = "job_list";
    @Expose public final String uuid;

    public JobList(String uuid) {
        this.uuid = uuid;
    }
}
