/*
 * Connection failure carrying a Reason and a data string. It is built either directly or by
 * classifying another throwable: a ConnectionError is copied, HTTP 401 becomes AUTH, any 3xx
 * becomes REDIRECT with a base URL taken from the Location header, and anything else becomes
 * OTHER. HOST and OFFLINE come only from the explicit constructors.
 */
package com.pelrafen.an3.api.util;

import java.net.ConnectException;
import java.util.List;

import okhttp3.HttpUrl;

import retrofit2.HttpException;

public class ConnectionError extends ConnectException {

    public enum Reason {
        HOST,
        AUTH,
        REDIRECT,
        OFFLINE,
        OTHER
    }

    public Reason reason;
    public String data;

    public ConnectionError(Reason reason) {
        this.reason = reason;
        data = "";
    }

    public ConnectionError(Reason reason, String data) {
        this.reason = reason;
        this.data = data;
    }

    /**
     * In the AUTH branch data is never assigned and stays null, unlike every other branch.
     */
    public ConnectionError(Throwable throwable) {
        if (throwable instanceof ConnectionError) {
            reason = ((ConnectionError) throwable).reason;
            data = ((ConnectionError) throwable).data;
        } else if (throwable instanceof HttpException && ((HttpException)throwable).code() == 401) {
            reason = Reason.AUTH;
        } else if (throwable instanceof HttpException && ((HttpException)throwable).code() / 100 == 3) {
            String location = ((HttpException) throwable).response().headers().get("location");
            try {
                HttpUrl httpUrl = HttpUrl.parse(location);
                List<String> encodedPathSegments = httpUrl.encodedPathSegments();
                data = httpUrl.newBuilder()
                        .removePathSegment(encodedPathSegments.size() - 1)
                        .removePathSegment(encodedPathSegments.size() - 2)
                        .build()
                        .url()
                        .toString();
                reason = Reason.REDIRECT;
            } catch (Exception ignore) {
                data = "";
                reason = Reason.OTHER;
            }
        } else {
            data = "";
            reason = Reason.OTHER;
        }
    }
}
