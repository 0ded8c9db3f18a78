/*
 * Takes an error for reporting and discards it, so calling it changes nothing.
 */
package com.pelrafen.an3.model;

public class ErrorIndicator {

    public static void onError(Throwable error) {
        //No action
    }

}
