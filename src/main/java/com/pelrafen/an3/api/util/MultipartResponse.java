/*
 * Turns a response body into an Observable of MultipartFrame parts. The emitting is done by
 * MultipartFrameEmitter, which gets the body and the writeBody flag; the single-argument process
 * passes false for that flag.
 */
package com.pelrafen.an3.api.util;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.ByteString;

import unnamed.MultipartFrameEmitter;

public class MultipartResponse {

    public static final MediaType MIXED = MediaType.parse("multipart/mixed");
    public static final ByteString DOUBLE_LINE_FEED = ByteString.of((byte) '\n', (byte) '\n');

    public static Observable<MultipartFrame> process(ResponseBody body) {
        return process(body, false);
    }

    public static Observable<MultipartFrame> process(ResponseBody body, boolean writeBody) {
        return Observable.create(new MultipartFrameEmitter(body, writeBody));
    }
}
