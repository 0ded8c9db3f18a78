/*
 * Shapes a server reply with a result text, a status code, a message key and a nested object
 * holding plan, branch, build and revision strings.
 */
package com.pelrafen.an3.model.axxonnext.cloud;

import com.google.gson.annotations.Expose;

public class AboutResponse {
    public static class ResultObject {
        @Expose public String planKey;
        @Expose public String branchName;
        @Expose public String buildNumber;
        @Expose public String revisionNumber;
    }

    @Expose public String result;
    @Expose public ResultObject resultObject;
    @Expose public String messageKey;
    @Expose public Integer statusCode;
}
